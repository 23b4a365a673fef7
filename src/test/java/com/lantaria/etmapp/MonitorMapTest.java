/*
 * Tests the monitor map (JianKongActivity and its jiankongfragment): the followed vehicles, a
 * terminal seeing itself, timed refresh, previous/next/search selection, a rejected request and
 * live following. Results are read from GlobalData: selectmarker, selectter, monitorVhcMarker,
 * positions, zhuizong_marker and zhuizong_polyline. The periodic refresh is driven by the test
 * itself. The main looper is advanced 20 s so the fragment schedules its java.util.Timer. The test
 * then takes the TimerTask out of the Timer's internal queue by reflection. After EtmServer.report
 * posts a new position, the test runs the task directly and waits for the marker to move.
 */
package com.lantaria.etmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.Gson;
import com.lantaria.etmapp.app.activity.JianKongActivity;
import com.lantaria.etmapp.app.beans.UserBean;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.db.SheZhiDb;
import com.lantaria.etmapp.app.map.tools.GlobalMapTool;

import etmserver.EtmServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 监控地图: 关注的车, 终端, 刷新, 上一辆/下一辆/搜索, 请求失败, 追踪 */
@RunWith(RobolectricTestRunner.class)
public class MonitorMapTest {
	@Before
	public void setUp() {
		Jobs.fresh();
	}

	/** 登录, 打开监控 (首页网页桥启动它, 见 HomeTest), 等选中第一辆车, 地图为它画出信息窗 */
	static JianKongActivity open(String name, int type) {
		Jobs.loggedIn(name, "123456", type);
		// setup() takes the activity through create, start and resume, which starts the first data
		// request.
		JianKongActivity a = Robolectric.buildActivity(JianKongActivity.class).setup().get();
		Jobs.waitUntil(() -> GlobalData.selectmarker != null);
		// Asking for the info window the way the map renderer would builds its views, so the tests
		// can later click the buttons inside it.
		a.jiankongfragment.getInfoWindow(GlobalData.selectmarker);
		return a;
	}

	static Marker marker(long terid) {
		// Markers are keyed by terminal id as a long, so an int literal like 1002 is widened
		// before lookup.
		return GlobalData.monitorVhcMarker.get(terid);
	}

	static Object field(Object o, String name) throws Exception {
		// Fields such as "period" are declared on TimerTask itself, not on the anonymous subclass
		// the app schedules, so getClass() would not find them. For other objects (the Timer and
		// its queue), the runtime class's own declared fields are used.
		Field f = (o instanceof TimerTask ? TimerTask.class : o.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** 20 秒后起的刷新定时器的任务 (java.util.Timer 走真实时间, 由测试让它到点) */
	static TimerTask refreshTask(JianKongActivity a) throws Exception {
		// Advances the main looper past the 20 s delay after which the fragment creates the
		// refresh timer.
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		// Timer.queue is a TaskQueue whose "queue" array is a heap that starts at index 1, so
		// element 1 is the earliest-due task, which here is the only task: the refresh.
		return (TimerTask) ((Object[]) field(field(a.jiankongfragment.autorefreshtimer, "queue"), "queue"))[1];
	}

	/** 设备上报新位置 (晚于上次应答的时间戳), 定时器到点, 标记移过去 */
	static void reportAndRefresh(TimerTask task, long terid, double lat, double lng) throws Exception {
		// 1100 ms of real time passes so that the reported fix carries a later timestamp than the
		// last reply; otherwise the refresh would not treat it as new.
		Thread.sleep(1100);
		EtmServer.report(terid, lat, lng);
		// The task runs on the test thread instead of waiting a real refresh period.
		task.run();
		Jobs.waitUntil(() -> marker(terid).getPosition().equals(new LatLng(lat, lng)));
	}

	@Test
	public void userSeesFollowedVehiclesFirstSelected() {
		JianKongActivity a = open("admin", 1);
		// The first vehicle (1001) is selected, while the other followed vehicle 1002 is still
		// drawn at its server position.
		assertEquals(new LatLng(39.9142, 116.4108), marker(1002).getPosition());
		assertEquals(marker(1001), GlobalData.selectmarker);
		View w = a.jiankongfragment.getInfoWindow(marker(1001));
		String text = ((TextView) w.findViewById(R.id.marker_message)).getText().toString();
		assertTrue(text.startsWith("ter01  [京A12345]\n"));
		assertTrue(text, text.contains("GPS状态:有效")); // av=1 是有效定位
		// The window text is a header line of name and plate followed by exactly the message
		// GlobalMapTool builds for the selected terminal and its last position.
		assertTrue(text.endsWith(GlobalMapTool.getMapVhcShowmsg(a, GlobalData.selectter, GlobalData.positions.get(1001L))));
	}

	@Test
	public void terminalSeesItself() {
		JianKongActivity a = open("ter01", 2);
		// A terminal login shows only its own marker.
		assertEquals(1, GlobalData.monitorVhcMarker.size());
		assertEquals(new LatLng(39.9087, 116.4604), marker(1001).getPosition());
		assertEquals("ter01", ((TextView) a.findViewById(R.id.vhcName)).getText().toString());
	}

	@Test
	public void refreshEveryBrushSecondsMovesMarkers() throws Exception {
		JianKongActivity a = open("admin", 1);
		TimerTask task = refreshTask(a);
		long brush = SheZhiDb.getInterface("gerenshezhibean").findGeRebSheZhiBeanById(1L).getBrush();
		// Timer.schedule with a fixed delay stores the period as a negative number, so a brush of
		// 15 s gives -15000 ms.
		assertEquals(-brush * 1000, field(task, "period")); // 固定延时的周期记为负数
		reportAndRefresh(task, 1002, 39.9200, 116.4200);
		// Cancelling stops the Timer's real background thread so it cannot fire into later tests.
		a.jiankongfragment.autorefreshtimer.cancel();
	}

	@Test
	public void prevNextAndSearchSelectVehicle() {
		JianKongActivity a = open("admin", 1);
		a.findViewById(R.id.shebeibt_next).performClick();
		// From the first vehicle 1001, "next" selects 1002.
		assertEquals(1002L, (long) GlobalData.selectter.getId());
		a.findViewById(R.id.shebeibt_prev).performClick();
		assertEquals(marker(1001), GlobalData.selectmarker);
		AutoCompleteTextView search = a.findViewById(R.id.sousuotext);
		search.setText("京B");
		// Filtering runs asynchronously; "京B" leaves exactly one suggestion, the plate of vehicle
		// 1002.
		Jobs.waitUntil(() -> search.getAdapter().getCount() == 1);
		// The listener is invoked directly as if row 0 were tapped; the parent view is not needed.
		search.getOnItemClickListener().onItemClick(null, search, 0, 0);
		Jobs.waitUntil(() -> GlobalData.selectmarker == marker(1002));
	}

	@Test
	public void failedRequestShowsToast() {
		Jobs.loggedIn("admin", "123456", 1);
		// The session is replaced after login, so the map's requests carry a token the server
		// rejects.
		GlobalData.user = new Gson().fromJson("{id:1,serverid:1,token:'expired'}", UserBean.class); // 服务器已不认的会话
		Robolectric.buildActivity(JianKongActivity.class).setup();
		Jobs.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("提示:请求超时或获取数据失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void liveFollowGrowsTrailUntilPressedAgainThenStartsAfresh() throws Exception {
		JianKongActivity a = open("admin", 1);
		TimerTask task = refreshTask(a);
		View zhuizong = a.jiankongfragment.getInfoWindow(marker(1001)).findViewById(R.id.btn_zhuizong);
		// The first press starts following vehicle 1001 from its current position.
		zhuizong.performClick();
		reportAndRefresh(task, 1001, 39.9090, 116.4550);
		reportAndRefresh(task, 1001, 39.9095, 116.4500);
		// Three markers are expected: the starting point plus one for each of the two reports. The
		// second polyline ends at the second reported point.
		assertEquals(3, GlobalData.zhuizong_marker.size());
		assertEquals(new LatLng(39.9095, 116.4500), GlobalData.zhuizong_polyline.get(1).getPoints().get(1));
		// The trail is copied because the shared list is emptied when following stops, while the
		// markers still need checking.
		List<Marker> trail = new ArrayList<>(GlobalData.zhuizong_marker);
		zhuizong.performClick();
		// The second press removes the whole trail; the test waits on the newest marker and then
		// checks the oldest.
		Jobs.waitUntil(() -> trail.get(2).isRemoved());
		assertTrue(trail.get(0).isRemoved());
		// 再追踪: 新轨迹从车的新位置开始, 不连到已取下的旧点
		zhuizong.performClick();
		reportAndRefresh(task, 1001, 39.9100, 116.4450);
		// After following restarts, one report gives two markers (new start and new point) joined
		// by a single polyline, with nothing linked to the removed trail.
		assertEquals(2, GlobalData.zhuizong_marker.size());
		assertEquals(1, GlobalData.zhuizong_polyline.size());
		a.jiankongfragment.autorefreshtimer.cancel();
	}

	@Test
	public void leavingBeforeRefreshStartsNoTimer() {
		Jobs.loggedIn("admin", "123456", 1);
		ActivityController<JianKongActivity> c = Robolectric.buildActivity(JianKongActivity.class).setup();
		Jobs.waitUntil(() -> GlobalData.selectmarker != null);
		Timer t = c.get().jiankongfragment.autorefreshtimer;
		c.pause().stop().destroy(); // 20 秒内离开监控
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		// The fragment still holds the same Timer object after its 20 s delay passes, so leaving
		// early did not create or replace a refresh timer.
		assertSame(t, c.get().jiankongfragment.autorefreshtimer);
	}
}
