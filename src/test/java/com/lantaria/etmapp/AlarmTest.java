/*
 * Robolectric tests for alarm pushes and the alarm list. send plays the push service by
 * broadcasting the pass-through action with an extras bundle and draining the main looper, and
 * push builds the JSON payload of one device alarm. Tests then inspect GlobalData.push_teralarms,
 * the badge beside the title button on MainActivity, rows stored through MsgDb and posted
 * notifications, and they drive AlarmMsgActivity through its long-press popup bar. info changes
 * the per-user notification mode kept by SheZhiDb.
 */
package com.lantaria.etmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lantaria.etmapp.app.activity.AlarmMsgActivity;
import com.lantaria.etmapp.app.activity.JianKongActivity;
import com.lantaria.etmapp.app.base.MainActivity;
import com.lantaria.etmapp.app.beans.CallPoliceBean;
import com.lantaria.etmapp.app.beans.GeRenSheZhiBean;
import com.lantaria.etmapp.app.beans.TerAlarmBean;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.db.CallPoliceDb;
import com.lantaria.etmapp.app.db.MsgDb;
import com.lantaria.etmapp.app.db.SheZhiDb;
import com.lantaria.etmapp.app.fragment.JianKongFragment;
import com.lantaria.etmapp.app.views.BadgeView;

import com.google.gson.Gson;

import etmserver.EtmServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 报警推送 (PushReceiver) 和报警信息 (AlarmMsgActivity): 用户和终端登录 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	Application app;

	@Before
	public void setUp() {
		Jobs.fresh();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Destroys the home screens opened by HomeTest.launch, so their state does not reach the
		// next test.
		Jobs.closeHomes();
	}

	/** 推送服务那一方: 发出个推的透传广播 */
	void send(Bundle b) {
		app.sendBroadcast(new Intent("com.igexin.sdk.action.etmapp").setPackage(app.getPackageName()).putExtras(b));
		// The receiver's work is posted to the main looper, so it has to be drained before callers
		// read any counts or views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void push(long userid, long terid, String state, String time) {
		Bundle b = new Bundle();
		// Action 10001 is paired with a byte-array payload here, and 10002 with a client id in
		// pushIdIsUploadedAtNextUserLogin.
		b.putInt("action", 10001);
		// Only userid, terid, state and gpstime vary between pushes; name, SIM and code are fixed,
		// which the clipboard text in the bottom-bar test relies on.
		b.putByteArray("payload", ("{\"type\":\"SBBJ\",\"data\":{\"userid\":" + userid + ",\"terid\":" + terid
				+ ",\"tername\":\"ter01\",\"tersim\":\"13800000001\",\"tercode\":\"京A12345\",\"state\":\"" + state
				+ "\",\"gpstime\":\"" + time + "\"}}").getBytes());
		send(b);
	}

	static String badge(MainActivity main) {
		// The badge is taken as the second child of the title button's parent; null means no badge
		// view there or a hidden one, which tests read as a cleared badge.
		ViewGroup box = (ViewGroup) main.findViewById(R.id.titlerightlinear).getParent();
		View bv = box.getChildAt(1);
		return bv instanceof BadgeView && bv.isShown() ? ((BadgeView) bv).getText().toString() : null;
	}

	List<TerAlarmBean> stored(long id) {
		return MsgDb.getInterface().findTerAlarmsByUID(id);
	}

	List<Notification> notes() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	void info(long id, int mode) {
		// The lookup creates the default settings row if none exists, so setInfo always has a bean
		// to change.
		GeRenSheZhiBean b = SheZhiDb.getInterface("gerenshezhibean").findGeRebSheZhiBeanById(id);
		b.setInfo(mode);
		// cancelAll after saving clears earlier notifications, so notes().get(0) afterwards can
		// only be the next push's notification.
		SheZhiDb.getInterface("gerenshezhibean").saveSheZhi(b);
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	@Test
	public void userAlarmIsCountedStoredAndNotifiedAsInfoSays() {
		// Walks the three info modes: with 0 the notification uses the default sound, with 1 its
		// defaults are 0, and with 2 none is posted, while every push still raises the badge (1,
		// 2, 3) and is stored.
		Jobs.loggedIn("admin", "123456", 1);
		MainActivity main = HomeTest.launch();
		push(1, 1001, "超速报警", "2026-12-10 08:00:00");
		assertEquals(1, GlobalData.push_teralarms.size());
		assertEquals("1", badge(main));
		assertEquals("超速报警", stored(1).get(0).getState());
		Notification n = notes().get(0);
		assertEquals("ter01", n.tickerText);
		assertEquals(Notification.DEFAULT_SOUND, n.defaults);
		info(1, 1); // 静音
		push(1, 1001, "低速报警", "2026-12-10 08:01:00");
		assertEquals("2", badge(main));
		assertEquals(0, notes().get(0).defaults);
		info(1, 2); // 不通知
		push(1, 1001, "断电报警", "2026-12-10 08:02:00");
		assertEquals("3", badge(main));
		assertEquals(3, stored(1).size());
		assertEquals(0, notes().size());
	}

	@Test
	public void alarmOfOthersBlockedOrPendingChangesNothing() {
		Jobs.loggedIn("admin", "123456", 1);
		MainActivity main = HomeTest.launch();
		// Setting chaosu to 1 on user 1's alarm settings blocks alarms of the type the speeding
		// push sends.
		CallPoliceBean block = CallPoliceDb.getInterface("callpolicebean").findBaoJingBeanById(1L);
		block.setChaosu(1);
		CallPoliceDb.getInterface("callpolicebean").saveBaoJing(block);
		push(1, 1001, "低速报警", "2026-12-10 08:00:00");
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		push(2, 1003, "低速报警", "2026-12-10 08:01:00"); // 别的用户
		push(1, 1001, "超速报警", "2026-12-10 08:02:00"); // 已屏蔽
		// Same state and time as the first push, which is still unread, so it is treated as a
		// repeat.
		push(1, 1001, "低速报警", "2026-12-10 08:00:00"); // 已在未读里
		// Only the first push counts: the other user's, the blocked one and the repeat leave
		// count, badge, stored rows and notifications unchanged.
		assertEquals(1, GlobalData.push_teralarms.size());
		assertEquals("1", badge(main));
		assertEquals(1, stored(1).size());
		assertEquals(0, notes().size());
	}

	// 终端登录的通知由 HelpUtil 负责, 这里只查计数、角标和存库
	@Test
	public void terminalAlarmIsCountedAndStored() {
		// With a terminal login, alarms are matched by terid: 1001 is accepted although the
		// payload's userid is 1, 1002 is dropped, and the row is stored under id 1001.
		Jobs.loggedIn("ter01", "123456", 2);
		MainActivity main = HomeTest.launch();
		push(1, 1001, "断电报警", "2026-12-10 08:00:00");
		push(1, 1002, "断电报警", "2026-12-10 08:01:00"); // 别的终端
		assertEquals(1, GlobalData.push_teralarms.size());
		assertEquals("1", badge(main));
		assertEquals(1, stored(1001).size());
	}

	@Test
	public void pushIdIsUploadedAtNextUserLogin() {
		Bundle b = new Bundle();
		b.putInt("action", 10002);
		b.putString("clientid", "cid-7f3a");
		send(b);
		// The id is kept in GlobalData even with nobody logged in, and the server records it for
		// user 1 once that user logs in.
		assertEquals("cid-7f3a", GlobalData.pushId);
		Jobs.loggedIn("admin", "123456", 1);
		Jobs.waitUntil(() -> "cid-7f3a".equals(EtmServer.pushId(1)));
	}

	AlarmMsgActivity openList(MainActivity main) {
		main.findViewById(R.id.titlerightbtn).performClick();
		// The title's right button starts the alarm list; the recorded intent is used to build it.
		return Robolectric.buildActivity(AlarmMsgActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static ListView list(AlarmMsgActivity a) {
		return a.findViewById(R.id.alarmlist);
	}

	static String row(AlarmMsgActivity a, int i) {
		// Rows are compared by the state of the adapter item, not by the text shown.
		return ((TerAlarmBean) list(a).getAdapter().getItem(i)).getState();
	}

	@Test
	public void listShowsStoredAlarmsNewestFirstAndClearsBadge() {
		Jobs.loggedIn("admin", "123456", 1);
		// A row stored for user 2 must not appear in user 1's list.
		MsgDb.getInterface().saveTerAlarm(new Gson().fromJson("{\"userid\":2,\"terid\":1003,\"state\":\"震动报警\"}", TerAlarmBean.class)); // 别的用户的
		MainActivity main = HomeTest.launch();
		push(1, 1001, "低速报警", "2026-12-10 09:00:00");
		// Pushed second but carrying the earlier time, so it becomes row 1: the list is ordered by
		// alarm time, newest first, not by arrival.
		push(1, 1001, "超速报警", "2026-12-10 08:00:00");
		assertEquals("2", badge(main));
		AlarmMsgActivity msg = openList(main);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list(msg).getAdapter().getCount());
		assertEquals("低速报警", row(msg, 0));
		assertEquals("超速报警", row(msg, 1));
		// Opening the list marks everything read, emptying push_teralarms and hiding the badge.
		assertTrue(GlobalData.push_teralarms.isEmpty());
		assertNull(badge(main));
		msg.findViewById(R.id.btn_submenu_quxiao).performClick();
		assertTrue(msg.isFinishing());
	}

	@Test
	public void alarmPushedWhileListOpenAppearsOnceOnTop() {
		Jobs.loggedIn("ter01", "123456", 2);
		// Pushed before the home screen exists, this alarm is still in the list opened later.
		push(1, 1001, "超速报警", "2026-12-10 08:00:00");
		MainActivity main = HomeTest.launch();
		AlarmMsgActivity msg = openList(main);
		push(1, 1001, "低速报警", "2026-12-10 08:01:00");
		push(1, 1001, "断电报警", "2026-12-10 08:02:00");
		ListView lv = list(msg);
		// Pushes that arrive while the list is open go to the top once each, giving three rows,
		// newest first.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("断电报警", row(msg, 0));
		assertEquals("低速报警", row(msg, 1));
		assertEquals("超速报警", row(msg, 2));
		assertNull(badge(main)); // 列表开着: 已读
		// A long press switches the list into selection mode, showing the radio on every row,
		// including the last.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0);
		assertEquals(View.VISIBLE, lv.getAdapter().getView(2, null, lv).findViewById(R.id.msg_radio).getVisibility());
		// 删掉列表开着时到的一条: 从列表和库里都去掉
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.msg_radio).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.msgshanchu).performClick();
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("低速报警", row(msg, 0));
		// The deleted row was pushed while the list was open, and it leaves the database too: two
		// of the three rows remain under the terminal's id.
		assertEquals(2, stored(GlobalData.term.getId()).size());
		// 删除后列表重新载入, 报警广播的接收者仍只有一个
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("push.alarmmsg.msg")).size());
	}

	@Test
	public void bottomBarSelectsCopiesDeletesAndLocates() {
		Jobs.loggedIn("admin", "123456", 1);
		push(1, 1001, "超速报警", "2026-12-10 08:00:00");
		push(1, 1002, "低速报警", "2026-12-10 09:00:00");
		AlarmMsgActivity msg = openList(HomeTest.launch());
		ListView lv = list(msg);
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0);
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		assertTrue(pop.isShown());
		pop.findViewById(R.id.msgquanxuan).performClick();
		pop.findViewById(R.id.msgfuzhi).performClick();
		String clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
		// Copied text follows list order, newest first, one line per row in the format time,
		// device name, SIM, device ID, state.
		assertEquals("时间:2026-12-10 09:00:00,设备名称:ter01,sim卡:13800000001,设备ID:京A12345,状态:低速报警;\n"
				+ "时间:2026-12-10 08:00:00,设备名称:ter01,sim卡:13800000001,设备ID:京A12345,状态:超速报警;\n", clip);
		pop.findViewById(R.id.msgweizhi).performClick();
		assertEquals("请选择一条数据", ShadowToast.getTextOfLatestToast());
		// Clears the selection so that the radio click selects only row 0.
		pop.findViewById(R.id.quanbuxuan).performClick();
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.msg_radio).performClick();
		pop.findViewById(R.id.msgshanchu).performClick();
		assertEquals(1, stored(1).size());
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("超速报警", row(msg, 0));
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0);
		pop.findViewById(R.id.msgquanxuan).performClick();
		pop.findViewById(R.id.msgweizhi).performClick();
		// Locating starts the monitor screen, hands the alarm to JianKongFragment.terAlarmBean and
		// closes the list.
		assertEquals(JianKongActivity.class.getName(), Jobs.next(msg));
		assertEquals(Long.valueOf(1001), JianKongFragment.terAlarmBean.getTerid());
		assertTrue(msg.isFinishing());
	}
}
