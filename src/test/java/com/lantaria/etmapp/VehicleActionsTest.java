/*
 * Robolectric tests of the followed-vehicle list and of the actions in a map marker's info window,
 * all logged in as admin with type 1. followList() reaches FollowDeviceActivity through the
 * user-info follow row and waits until its list holds two rows. The info-window tests reuse
 * MonitorMapTest.open and the marker held in GlobalData.selectmarker. Results are checked against
 * the app's views, GlobalData.attenttions, and the set returned by EtmServer.followed(1).
 */
package com.lantaria.etmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantaria.etmapp.app.activity.DetailsActivity;
import com.lantaria.etmapp.app.activity.FollowDeviceActivity;
import com.lantaria.etmapp.app.activity.GlobalWebviewActivity;
import com.lantaria.etmapp.app.activity.JianKongActivity;
import com.lantaria.etmapp.app.activity.UserInfoActivity;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.interfaces.GlobalWebViewInterface;
import com.tencent.smtt.sdk.WebView;

import etmserver.EtmServer;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 关注设备列表; 信息窗: 关注/取消, 更多→详细, 地址, 命令/流量卡/违章网页 */
@RunWith(RobolectricTestRunner.class)
public class VehicleActionsTest {
	@Before
	public void setUp() {
		Jobs.fresh();
	}

	/** 用户信息 → 关注设备, 等列表出来 */
	static ListView followList() {
		Jobs.loggedIn("admin", "123456", 1);
		UserInfoActivity u = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		u.findViewById(R.id.followdeviceliner).performClick();
		// The activity is built from the intent that the row click started; the ListView is taken
		// before any data arrives, so its adapter may still be null here.
		ListView list = Robolectric.buildActivity(FollowDeviceActivity.class, shadowOf(u).getNextStartedActivity()).setup().get().findViewById(R.id.followDeviceList);
		// The list is filled later, so the wait needs both a non-null adapter and exactly two
		// rows, which are ter01 and ter02 in the tests below.
		Jobs.waitUntil(() -> list.getAdapter() != null && list.getCount() == 2);
		return list;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 详细信息的一行: 标签=内容 */
	static String row(Activity a, int id) {
		// Takes the label from child 0 of the value view's parent and joins it to the value with
		// "=", e.g. "总里程=12530.6". This relies on the label being the first child of the same row
		// layout.
		return ((TextView) ((ViewGroup) a.findViewById(id).getParent()).getChildAt(0)).getText() + "=" + text(a, id);
	}

	/** 列表重新布局 (复用已有的行) */
	static void frame() {
		// Advancing the main looper by 100 ms runs the queued layout passes, so the ListView
		// rebuilds its rows from recycled views before the next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static View pop() {
		// Returns the content of the popup window the application showed most recently: the
		// clear-button popup in manage mode, or the more-menu of an info window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void followListAndSearch() {
		ListView list = followList();
		assertEquals("ter01", list.getItemAtPosition(0));
		View manage = list.getRootView().findViewById(R.id.followTitleRightTxt);
		manage.performClick(); // 管理
		manage.performClick(); // 取消
		AutoCompleteTextView search = list.getRootView().findViewById(R.id.followsousuotext);
		search.setText("ter02");
		// Calls the suggestion listener directly with position 0 and null parent and view, instead
		// of tapping a dropdown row; the list is then filtered to ter02 alone.
		search.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals(1, list.getCount());
		assertEquals("ter02", list.getItemAtPosition(0));
		// 搜出的一辆: 管理, 全选, 清除
		manage.performClick();
		list.getRootView().findViewById(R.id.followTitleLeftTxt).performClick();
		pop().findViewById(R.id.clearbtn).performClick();
		// Select-all covers only the one searched row, so clearing unfollows just ter02 (1002),
		// and the server set must end as {1001}.
		Jobs.waitUntil(() -> EtmServer.followed(1).equals(Collections.singleton(1001L)));
	}

	@Test
	public void manageSelectDeleteUnfollows() {
		ListView list = followList();
		View manage = list.getRootView().findViewById(R.id.followTitleRightTxt);
		manage.performClick(); // 管理
		list.getRootView().findViewById(R.id.followTitleLeftTxt).performClick(); // 全选
		frame();
		manage.performClick(); // 取消
		frame();
		manage.performClick(); // 再管理: 列表复用的行不再勾着
		frame();
		// Row 0 is a view the list reused from the earlier select-all pass; its radio must come
		// back unchecked after cancel and manage again.
		assertFalse(((RadioButton) list.getChildAt(0).findViewById(R.id.followRadio)).isChecked());
		// getView(0, null, list) inflates a new row for position 0 (ter01) and clicks its radio.
		// Clearing then removes ter01, leaving ter02 on screen and {1002} on the server.
		list.getAdapter().getView(0, null, list).findViewById(R.id.followRadio).performClick();
		pop().findViewById(R.id.clearbtn).performClick();
		Jobs.waitUntil(() -> list.getCount() == 1 && list.getItemAtPosition(0).equals("ter02"));
		assertEquals(Collections.singleton(1002L), EtmServer.followed(1));
	}

	@Test
	public void infoWindowUnfollowsThenFollowsAgain() {
		JianKongActivity a = MonitorMapTest.open("admin", 1);
		View guanzhu = a.jiankongfragment.getInfoWindow(GlobalData.selectmarker).findViewById(R.id.btn_guanzhu);
		// One click unfollows 1001 (the server set becomes {1002}); the second click on the same
		// button follows it again, so the set goes back to two ids.
		guanzhu.performClick();
		Jobs.waitUntil(() -> !GlobalData.attenttions.containsKey(1001L));
		assertEquals(Collections.singleton(1002L), EtmServer.followed(1));
		guanzhu.performClick();
		Jobs.waitUntil(() -> GlobalData.attenttions.containsKey(1001L));
		assertEquals(2, EtmServer.followed(1).size());
	}

	@Test
	public void moreMenuOpensDetails() {
		JianKongActivity a = MonitorMapTest.open("admin", 1);
		a.jiankongfragment.getInfoWindow(GlobalData.selectmarker).findViewById(R.id.btn_gengduo).performClick();
		pop().findViewById(R.id.btn_xiangxi).performClick();
		// The started intent is the one from the details button in the popup, consumed here to
		// build DetailsActivity.
		DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("ter01", text(d, R.id.det_vhcnametxt));
		assertEquals("北京顺达物流", text(d, R.id.det_clientnametxt));
		assertEquals("39.907368,116.454252", text(d, R.id.det_latlngtxt));
		// 每行的标签说的是它的内容 (同信息窗: 里程是当天的)
		assertEquals("总里程=12530.6", row(d, R.id.det_distxt));
		assertEquals("里程=7.35", row(d, R.id.det_totaldistxt));
	}

	@Test
	public void addressButtonShowsPlaceName() {
		JianKongActivity a = MonitorMapTest.open("admin", 1);
		View w = a.jiankongfragment.getInfoWindow(GlobalData.selectmarker);
		w.findViewById(R.id.weizhiBtn).performClick();
		assertEquals(View.GONE, w.findViewById(R.id.weizhiBtn).getVisibility());
		TextView address = w.findViewById(R.id.marker_weizhixinxi);
		Jobs.waitUntil(() -> address.getText().toString().equals("北京市朝阳区国贸桥"));
	}

	@Test
	public void webToolsOpenPageForSelectedVehicle() {
		JianKongActivity a = MonitorMapTest.open("admin", 1);
		View w = a.jiankongfragment.getInfoWindow(GlobalData.selectmarker);
		// Parallel arrays indexed by i: page path, the vehicle part of the query, the info-window
		// button, and the expected title string.
		String[] pages = { "mingling/mingling.html", "liuliangka/simx_ter.html", "weizhang/chaxun_weizhang.html" };
		String[] vhc = { "&vhcId=1001&serverid=1&mobileid=90001&vhcName=ter01", "&simcode=13800000001", "&vhcId=1001&serverid=1" };
		int[] buttons = { R.id.btn_mingling, R.id.btn_sim, R.id.btn_weizhang }, titles = { R.string.mingling, R.string.liuliangcard, R.string.weizhang };
		for (int i = 0; i < 3; i++) {
			w.findViewById(buttons[i]).performClick();
			GlobalWebviewActivity g = Robolectric.buildActivity(GlobalWebviewActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
			WebView web = g.findViewById(R.id.globalwebview);
			Jobs.waitUntil(() -> web.getUrl() != null);
			// The expected URL is base + page + "?type=android&userid=1&token=5f2c8e1a-admin" +
			// vehicle part. For i = 1 this ends in
			// "liuliangka/simx_ter.html?type=android&userid=1&token=5f2c8e1a-admin&simcode=13800000001".
			assertEquals("http://127.0.0.1:8089/etmgps/mobile/" + pages[i] + "?type=android&userid=1&token=5f2c8e1a-admin" + vhc[i], web.getUrl());
			assertEquals(g.getString(titles[i]), text(g, R.id.title));
			((GlobalWebViewInterface) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("globalandroid")).hrefPage("违章记录");
			Jobs.waitUntil(() -> text(g, R.id.title).equals("违章记录"));
		}
	}
}
