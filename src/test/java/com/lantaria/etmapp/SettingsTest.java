/*
 * Tests the personal settings screen (reached from UserInfoActivity), bubble settings, alarm
 * settings and how PushReceiver applies them to pushed alarms. Each setting is a pair of show/hide
 * buttons whose state is read through isSelected(). Choices are saved to SheZhiDb or CallPoliceDb
 * rows keyed by the login id: 1 for admin, 1001 for terminal ter01. Reopening a screen must
 * restore them from those rows. The push() helper broadcasts an alarm payload the same way the
 * push service delivers it. The results land in GlobalData.push_teralarms and, for terminals, in a
 * notification.
 */
package com.lantaria.etmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lantaria.etmapp.app.activity.BubbleAcitivty;
import com.lantaria.etmapp.app.activity.CallPoliceActivity;
import com.lantaria.etmapp.app.activity.GeRenSheZhiActivity;
import com.lantaria.etmapp.app.activity.UserInfoActivity;
import com.lantaria.etmapp.app.beans.CallPoliceBean;
import com.lantaria.etmapp.app.beans.PositionBean;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.beans.GeRenSheZhiBean;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.db.CallPoliceDb;
import com.lantaria.etmapp.app.db.SheZhiDb;
import com.lantaria.etmapp.app.map.tools.GaodeMapTool;
import com.lantaria.etmapp.app.map.tools.GlobalMapTool;
import com.lantaria.etmapp.app.receiver.PushReceiver;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 个人设置, 气泡设置, 报警设置 (屏蔽的报警类型不再推送) */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Before
	public void setUp() {
		Jobs.fresh();
	}

	/** 点击后被启动的界面 */
	static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		// Robolectric records the intent instead of starting it; the screen is then built from
		// that same intent so its extras carry over.
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	static GeRenSheZhiActivity sheZhi() {
		return open(Robolectric.buildActivity(UserInfoActivity.class).setup().get(), R.id.gerenshezhiliner,
				GeRenSheZhiActivity.class);
	}

	static void click(Activity a, int... ids) {
		for (int id : ids)
			a.findViewById(id).performClick();
	}

	static boolean on(Activity a, int id) {
		return a.findViewById(id).isSelected();
	}

	/** 个推透传的报警 */
	static void push(long userid, long terid, String state, String time) {
		Bundle b = new Bundle();
		// The receiver expects an action code and a "payload" byte array holding JSON of type SBBJ
		// with the alarm's user, terminal, state and time.
		b.putInt("action", 10001);
		b.putByteArray("payload", ("{\"type\":\"SBBJ\",\"data\":{\"userid\":" + userid + ",\"terid\":" + terid
				+ ",\"tername\":\"ter01\",\"state\":\"" + state + "\",\"gpstime\":\"" + time + "\"}}").getBytes());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.igexin.sdk.action.etmapp").putExtras(b));
		// The condition is true at once; the call only gives the broadcast its pass through
		// Jobs.waitUntil before the caller checks results.
		Jobs.waitUntil(() -> true);
	}

	@Test
	public void personalSettingsSaveAndShowAgain() {
		Jobs.loggedIn("admin", "123456", 1);
		GeRenSheZhiActivity s = sheZhi();
		TextView time = s.findViewById(R.id.etSetTime);
		// The refresh interval starts at 15 with the first option of each pair selected.
		assertEquals("15", time.getText().toString());
		assertTrue(on(s, R.id.showVhcNameBtn) && on(s, R.id.normalBtn) && on(s, R.id.showAllVhcBtn));
		click(s, R.id.btdown);
		// 15 is the lower bound: pressing down leaves it unchanged.
		assertEquals("15", time.getText().toString());
		for (int i = 0; i < 50; i++)
			click(s, R.id.btup);
		// 15 + 50 presses would be 65, so the value is capped at 60.
		assertEquals("60", time.getText().toString());
		// Down from 60 gives 59; the other clicks pick the second option of every pair.
		click(s, R.id.btdown, R.id.hiddenVhcNameBtn, R.id.hiddenMarkerBtn, R.id.showOneVhcBtn, R.id.noVoiceBtn);
		assertTrue(on(s, R.id.hiddenVhcNameBtn) && !on(s, R.id.showVhcNameBtn));
		// Admin's settings row has id 1, the user id.
		GeRenSheZhiBean row = SheZhiDb.getInterface("gerenshezhibean").findGeRebSheZhiBeanById(1L);
		// Every second option is stored as 1, so the row reads brush 59 and four 1 flags.
		assertEquals("59 1 1 1 1", row.getBrush() + " " + row.getChepai() + " " + row.getBiaozhu() + " "
				+ row.getFujin() + " " + row.getInfo());

		// A new screen instance must rebuild every button state from the database row.
		s = sheZhi();
		assertEquals("59", ((TextView) s.findViewById(R.id.etSetTime)).getText().toString());
		assertTrue(on(s, R.id.hiddenVhcNameBtn) && on(s, R.id.hiddenMarkerBtn) && on(s, R.id.showOneVhcBtn)
				&& on(s, R.id.noVoiceBtn));
		assertFalse(on(s, R.id.showVhcNameBtn) || on(s, R.id.normalBtn) || on(s, R.id.showAllVhcBtn));
	}

	@Test
	public void bubbleSettingsChangeVehicleBubble() {
		Jobs.loggedIn("admin", "123456", 1);
		Context c = RuntimeEnvironment.getApplication();
		Gson g = new Gson();
		TerminalBean ter = g.fromJson("{\"id\":1001,\"tername\":\"ter01\",\"tercode\":\"京A12345\",\"tersim\":\"13800000001\"}",
				TerminalBean.class);
		PositionBean pos = g.fromJson("{\"terid\":1001,\"revtime\":\"2016-06-01 08:00:00\",\"state\":\"停车\",\"veo\":0,"
				+ "\"oil\":51.25,\"oil1\":0,\"oil2\":0,\"av\":1,\"temperature\":26.9,\"todaydis\":7.35,\"todayoil\":4.75,"
				+ "\"dis\":12530.6,\"dir\":0,\"lat\":39.9,\"lng\":116.4,\"glat\":39.9,\"glng\":116.4}", PositionBean.class);
		// The snippet shown before any change includes the sim, time and total-mileage lines.
		String before = GaodeMapTool.addVhcMarker(c, null, ter, pos, true).getSnippet();
		assertTrue(before.contains("sim:13800000001") && before.contains("时间:2016-06-01 08:00:00")
				&& before.contains("总里程:12530.6"));

		GeRenSheZhiActivity s = Robolectric.buildActivity(GeRenSheZhiActivity.class).setup().get();
		BubbleAcitivty b = open(s, R.id.bubbleSettingBtn, BubbleAcitivty.class);
		assertTrue(on(b, R.id.showsimBtn) && on(b, R.id.showshijianBtn));
		click(b, R.id.hiddensimBtn, R.id.hiddenshijianBtn, R.id.hiddenzonglichengBtn);
		assertTrue(on(b, R.id.hiddensimBtn) && !on(b, R.id.showsimBtn));
		String msg = GlobalMapTool.getMapVhcShowmsg(c, ter, pos);
		// "总里程" is checked rather than "里程", because today's mileage line "里程:7.35" (todaydis)
		// must stay while total mileage is hidden.
		assertFalse(msg.contains("时间:") || msg.contains("总里程"));
		assertTrue(msg.contains("里程:7.35"));
		// Hidden fields must also leave the map marker's snippet.
		String after = GaodeMapTool.addVhcMarker(c, null, ter, pos, true).getSnippet();
		assertFalse(after.contains("sim:"));

		b = open(s, R.id.bubbleSettingBtn, BubbleAcitivty.class);
		assertTrue(on(b, R.id.hiddensimBtn) && on(b, R.id.hiddenshijianBtn) && on(b, R.id.hiddenzonglichengBtn));
		// Fields that were not touched keep their default "show" state.
		assertTrue(on(b, R.id.showyouliangBtn) && on(b, R.id.showwenduBtn) && on(b, R.id.showlichengBtn));
	}

	@Test
	public void blockedAlarmTypeIsDropped() {
		Jobs.loggedIn("admin", "123456", 1);
		GeRenSheZhiActivity s = Robolectric.buildActivity(GeRenSheZhiActivity.class).setup().get();
		CallPoliceActivity p = open(s, R.id.policeSettingBtn, CallPoliceActivity.class);
		assertTrue(on(p, R.id.showchaosuBtn) && on(p, R.id.showbatteryBtn));
		click(p, R.id.hiddenchaosuBtn, R.id.hiddenbatteryBtn);
		assertTrue(on(p, R.id.hiddenchaosuBtn) && !on(p, R.id.showchaosuBtn));
		p = open(s, R.id.policeSettingBtn, CallPoliceActivity.class);
		assertTrue(on(p, R.id.hiddenchaosuBtn) && on(p, R.id.hiddenbatteryBtn) && on(p, R.id.showdisuBtn));
		// 报警设置库在应用自己的数据库目录里, 不在外部存储的根目录
		assertEquals(p.getDatabasePath("callpolicebean").getParent(), new File(CallPoliceDb.db.getDatabase().getPath()).getParent());

		// Speeding is blocked, so this alarm is dropped before it reaches the list.
		push(1, 1001, "超速报警", "2016-06-01 08:00:00");
		assertTrue(GlobalData.push_teralarms.isEmpty());
		// Power-off is still allowed, so exactly this one alarm is kept.
		push(1, 1001, "断电报警", "2016-06-01 08:01:00");
		assertEquals("断电报警", GlobalData.push_teralarms.iterator().next().getState());
		assertEquals(1, GlobalData.push_teralarms.size());
	}

	@Test
	public void filterRuleMatchesTypeNamesInState() {
		Jobs.loggedIn("admin", "123456", 1);
		// Setting chaosu and txbreak to 1 blocks speeding and antenna-disconnect alarms.
		// CallPolice returns false for any state text that contains a blocked type name.
		CallPoliceDb db = CallPoliceDb.getInterface("callpolicebean");
		CallPoliceBean row = db.findBaoJingBeanById(1L);
		row.setChaosu(1);
		row.setTxbreak(1);
		db.saveBaoJing(row);
		PushReceiver r = new PushReceiver();
		assertFalse(r.CallPolice("超速报警"));
		// A state made of several comma-separated types is dropped when any one of them is
		// blocked.
		assertFalse(r.CallPolice("ACC开,断电报警,天线断开报警"));
		assertTrue(r.CallPolice("低速报警"));
		// "天线开路报警" differs from the blocked "天线断开报警", so it passes.
		assertTrue(r.CallPolice("天线开路报警,停车"));
		// An empty state matches no blocked name and passes.
		assertTrue(r.CallPolice(""));
	}

	@Test
	public void terminalGetsAlarmNotificationAsSet() {
		Jobs.loggedIn("ter01", "123456", 2);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		GeRenSheZhiActivity s = sheZhi();
		// "No message" stores info 2 in terminal ter01's row, which has id 1001, the terminal id.
		click(s, R.id.noMessageBtn);
		assertEquals(2, (int) SheZhiDb.getInterface("gerenshezhibean").findGeRebSheZhiBeanById(1001L).getInfo());
		push(1, 1001, "断电报警", "2016-06-01 08:00:00");
		assertEquals(1, GlobalData.push_teralarms.size());
		// The alarm is still recorded, but no notification with id 1 is posted.
		assertNull(shadowOf(nm).getNotification(1));

		// With the normal option the alarm posts notification 1, titled with its state and using
		// only the default sound.
		click(s, R.id.normalBtn);
		push(1, 1001, "震动报警", "2016-06-01 08:02:00");
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("震动报警", shadowOf(n).getContentTitle().toString());
		assertEquals(Notification.DEFAULT_SOUND, n.defaults);
	}
}
