/*
 * Robolectric tests of video monitoring, which is entered after a login through the home page's
 * web bridge call VideoJiankong(). open() checks the started intent and sets up VideoMainActivity.
 * openMap() also waits until the video map has set GlobalData.selectmarker. Tests switch among the
 * four tabs (map, client tree, live panes, track) and check shown views, the GlobalData marker
 * maps, started intents and toasts. They use reflection to reach BaseFragment's private handler
 * and VideoView's playing flag. The refresh timer and pane threads are real threads, so some tests
 * cancel the timer or destroy the activity before ending.
 */
package com.lantaria.etmapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.lantaria.etmapp.app.activity.BaiduNavGuideActivity;
import com.lantaria.etmapp.app.activity.GlobalWebviewActivity;
import com.lantaria.etmapp.app.activity.MapJieJingActivity;
import com.lantaria.etmapp.app.activity.TrackActivity;
import com.lantaria.etmapp.app.activity.TrackParamActivity;
import com.lantaria.etmapp.app.activity.VideoMainActivity;
import com.lantaria.etmapp.app.adapter.AutoSearchAdapter;
import com.lantaria.etmapp.app.base.MainActivity;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.data.Path;
import com.lantaria.etmapp.app.db.SheZhiDb;
import com.lantaria.etmapp.app.factory.EtmFactory;
import com.lantaria.etmapp.app.interfaces.ClientTreeJsInterface;
import com.lantaria.etmapp.app.video.fragment.BaseFragment;
import com.lantaria.etmapp.app.video.fragment.VideoFragment;
import com.lantaria.etmapp.app.video.fragment.VideoPositionFragment;
import com.lantaria.etmapp.app.views.VideoView;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** 视频监控: 首页网页桥进入, 四个标签, 视频地图, 视频画面, 轨迹选项 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	@Before
	public void setUp() {
		Jobs.fresh();
	}

	@After
	public void tearDown() {
		Jobs.closeHomes();
	}

	/** 首页已开着, 登录后由网页桥 VideoJiankong() 进入视频监控 */
	static ActivityController<VideoMainActivity> open(MainActivity main, String name, String pass, int type) {
		Jobs.loggedIn(name, pass, type);
		// HomeTest.bridge(main) gives the bridge object of the open home page, and VideoJiankong()
		// is called on it directly rather than from page script.
		HomeTest.bridge(main).VideoJiankong();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoMainActivity.class.getName(), it.getComponent().getClassName());
		// setup() runs create, start and resume. The controller is returned, not the activity, so
		// tests can later pause, stop and destroy it.
		return Robolectric.buildActivity(VideoMainActivity.class, it).setup();
	}

	static VideoMainActivity openMap(String name, String pass, int type) {
		VideoMainActivity v = open(HomeTest.launch(), name, pass, type).get();
		Jobs.waitUntil(() -> GlobalData.selectmarker != null);
		return v;
	}

	/** 标签页的根 (tab_videocontent 的子视图) */
	static View page(View inside) {
		View p = inside;
		// Climbs the parent chain until the parent is tab_videocontent and returns that child, the
		// root of one tab page. The view must lie under tab_videocontent, or the climb runs past
		// the window root.
		while (((View) p.getParent()).getId() != R.id.tab_videocontent)
			p = (View) p.getParent();
		return p;
	}

	static String next(VideoMainActivity v, View button) {
		// Clicks the button and returns the class name from Jobs.next(v). The always-true wait is
		// called only for what waitUntil does before it returns.
		button.performClick();
		Jobs.waitUntil(() -> true);
		return Jobs.next(v);
	}

	@Test
	public void bridgeOpensVideoAreaForTerminalAndTabsSwitch() {
		MainActivity main = HomeTest.launch();
		HomeTest.bridge(main).VideoJiankong();
		// Before any login the bridge call must only show the login toast and start nothing.
		assertEquals("提示:您还没有登录,请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		ActivityController<VideoMainActivity> c = open(main, "ter01", "123456", 2);
		VideoMainActivity v = c.get();
		// 终端登录的个人设置按终端 id 存取
		assertNotNull(SheZhiDb.getInterface("gerenshezhibean").findGeRebSheZhiBeanById(GlobalData.term.getId()));
		int[] tabs = { R.id.radio_videoposition, R.id.radio_videokehu, R.id.radio_video, R.id.radio_videotrack };
		int[] pages = { R.id.mapView_map, R.id.client_tree_webview, R.id.videoview1, R.id.btn_track };
		// Tabs are visited in the order 0,1,2,3,0, and for each, only the page with the same index
		// may be shown. The message "i/j" names the failing pair, and the final 0 checks that the
		// map comes back after the other tabs.
		for (int i : new int[] { 0, 1, 2, 3, 0 }) {
			v.findViewById(tabs[i]).performClick();
			for (int j = 0; j < 4; j++)
				assertEquals(i + "/" + j, i == j, v.findViewById(pages[j]).isShown());
		}
		c.pause().stop().destroy(); // 离开视频监控, 停止视频画面
	}

	@Test
	public void videoMapShowsFollowedVehiclesRefreshesAndOpensWindowActions() throws Exception {
		// A last-known GPS fix is set on the shadow LocationManager before the activity opens, so
		// any location read while the map starts finds this point.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.90);
		here.setLongitude(116.40);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		VideoMainActivity v = openMap("admin", "123456", 1);
		VideoPositionFragment map = v.positionfragment;
		assertEquals(new HashSet<>(Arrays.asList(1001L, 1002L)), GlobalData.monitorVhcMarker.keySet());
		Marker m = GlobalData.monitorVhcMarker.get(1001L);
		assertSame(m, GlobalData.selectmarker);
		assertEquals(new LatLng(39.9087, 116.4604), m.getPosition());
		// 20 秒后开启自动刷新定时器 (真线程, 再过 15 秒才跑): 这里替它发一次请求, 应答刷新地图上的车辆
		Timer t = map.autorefreshtimer;
		// Running 20 s of the main looper fires the delayed start, which puts a new Timer in
		// autorefreshtimer; assertNotSame proves it was replaced.
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertNotSame(t, map.autorefreshtimer);
		// Moving the marker to (0,0) first means that a latitude above 39 can only come from the
		// refresh reply putting it back at 39.9087,116.4604.
		m.setPosition(new LatLng(0, 0));
		// handler is private in BaseFragment, so it is read by reflection; the refresh request is
		// given the map fragment's own handler, and the reply reaches that handler.
		Field h = BaseFragment.class.getDeclaredField("handler");
		h.setAccessible(true);
		EtmFactory.getJianKongInterface().getRefreshPositionlast((Handler) h.get(map), "1001,1002", "2000-01-01 00:00:00");
		Jobs.waitUntil(() -> m.getPosition().latitude > 39);
		assertEquals(new LatLng(39.9087, 116.4604), m.getPosition());

		View w = map.getInfoWindow(m);
		assertTrue(((TextView) w.findViewById(R.id.marker_message)).getText().toString().contains("京A12345"));
		w.findViewById(R.id.btn_guiji).performClick();
		Intent it = shadowOf(v).getNextStartedActivity();
		assertEquals(TrackParamActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(1001L, (long) ((TerminalBean) it.getSerializableExtra("ter")).getId());
		int[] tools = { R.id.btn_mingling, R.id.btn_sim, R.id.btn_weizhang };
		String[] urls = { Path.MINGLING, Path.LIULIANGCARD, Path.WEIZHANG };
		for (int i = 0; i < 3; i++) {
			w.findViewById(tools[i]).performClick();
			it = shadowOf(v).getNextStartedActivity();
			assertEquals(GlobalWebviewActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(urls[i], it.getStringExtra("url"));
			// Each tool passes its page path as "url" and a type extra of 1001 + i: 1001, 1002 and
			// 1003 in button order.
			assertEquals(1001 + i, it.getIntExtra("type", 0));
		}
		assertEquals(MapJieJingActivity.class.getName(), next(v, w.findViewById(R.id.btn_jiejing)));
		assertEquals(BaiduNavGuideActivity.class.getName(), next(v, w.findViewById(R.id.btn_daohang)));
		map.autorefreshtimer.cancel(); // 定时器是真线程, 不让它跑进后面的测试
	}

	/**
	 * Client-tree nodes in the JSON shape the tree page passes to the JS interface: two vehicles
	 * of client 102, one mark of client 101, and fences of fencetype 1 and 2.
	 */
	static final String TER3 = "{\"terid\":1003,\"clientid\":102,\"ter\":{\"id\":1003,\"tername\":\"ter03\",\"tercode\":\"京C34567\"}}";
	static final String TER4 = "{\"terid\":1004,\"clientid\":102,\"ter\":{\"id\":1004,\"tername\":\"ter04\",\"tercode\":\"京D45678\"}}";
	static final String MARK1 = "{\"markid\":1,\"clientid\":101,\"mark\":{\"id\":1,\"title\":\"顺达总部\",\"radius\":300.0,"
			+ "\"lat\":39.9092,\"lng\":116.459,\"lat1\":39.911,\"lng1\":116.457,\"lat2\":39.9074,\"lng2\":116.461}}";
	static final String FENCE1 = "{\"fenceid\":1,\"clientid\":101,\"fence\":{\"id\":1,\"fencetype\":1}}";
	static final String FENCE2 = "{\"fenceid\":2,\"clientid\":101,\"fence\":{\"id\":2,\"fencetype\":2}}";

	@Test
	public void videoTreeDrivesVideoMapAndSearchPickChecksTreeNode() {
		VideoMainActivity v = openMap("admin", "123456", 1);
		View mapView = v.findViewById(R.id.mapView_map);
		v.findViewById(R.id.radio_videokehu).performClick();
		WebView web = v.findViewById(R.id.client_tree_webview);
		Jobs.waitUntil(() -> web.getUrl() != null);
		assertEquals("http://127.0.0.1:8089/etmgps/mobile/client/video_client.html?type=android", web.getUrl());
		// Exactly one page-done receiver, as counted by ClientTreeTest.pageDoneReceivers, must be
		// attached to the tree web view.
		assertEquals(1, ClientTreeTest.pageDoneReceivers(web));
		ShadowWebView page = shadowOf((android.webkit.WebView) web.getView());
		ClientTreeJsInterface js = (ClientTreeJsInterface) page.getJavascriptInterface("clienttree");
		// 单个车辆: 放上视频地图 (不切标签), 在其信息窗关注, 再取下
		js.addVhcMarker(TER3);
		Jobs.waitUntil(() -> GlobalData.monitorVhcMarker.containsKey(1003L));
		// addVhcMarker adds a single vehicle without leaving the tree tab, so the map view stays
		// hidden.
		assertFalse(mapView.isShown());
		v.positionfragment.getInfoWindow(GlobalData.monitorVhcMarker.get(1003L)).findViewById(R.id.btn_guanzhu).performClick();
		Jobs.waitUntil(() -> GlobalData.attenttions.containsKey(1003L));
		js.RemoveVhcMarker(TER3);
		Jobs.waitUntil(() -> !GlobalData.monitorVhcMarker.containsKey(1003L));
		// 客户节点只带了 ter03 (服务器上该客户还有 ter04): 只放上带了的车
		js.addAllVhcMarker("{\"cid\":102,\"children\":[" + TER3 + "]}");
		// Jobs.idle() is part of the wait, so all work from the call has finished before ter04's
		// absence is checked.
		Jobs.waitUntil(() -> Jobs.idle() && GlobalData.monitorVhcMarker.containsKey(1003L));
		assertFalse(GlobalData.monitorVhcMarker.containsKey(1004L));
		// 整个客户的车辆: 切到视频地图
		js.addAllVhcMarker("{\"cid\":102,\"children\":[" + TER3 + "," + TER4 + "]}");
		// Four markers: the followed 1001 and 1002 plus 1003 and 1004 from the full client node.
		Jobs.waitUntil(() -> GlobalData.monitorVhcMarker.size() == 4);
		assertTrue(mapView.isShown());
		for (int i = 0; i < 3; i++) // 停在第四辆车 (后面清空后只放上一辆)
			v.findViewById(R.id.shebeibt_next).performClick();
		// 标注和区域
		js.addMarker(MARK1);
		// One mark puts entries under id 1 in both monitorMarker and MarkerPolygons, and removing
		// it must empty both.
		Jobs.waitUntil(() -> GlobalData.monitorMarker.containsKey(1) && GlobalData.MarkerPolygons.containsKey(1));
		js.RemoveMarker(MARK1);
		Jobs.waitUntil(() -> GlobalData.monitorMarker.isEmpty() && GlobalData.MarkerPolygons.isEmpty());
		js.addAllFence("{\"children\":[" + FENCE1 + "," + FENCE2 + "]}");
		// Fencetype 1 ends up in monitorPolygens and fencetype 2 in monitorPolylines, each keyed
		// by fence id; removing fence 1 leaves fence 2.
		Jobs.waitUntil(() -> GlobalData.monitorPolygens.containsKey(1) && GlobalData.monitorPolylines.containsKey(2));
		js.RemoveFence(FENCE1);
		Jobs.waitUntil(() -> !GlobalData.monitorPolygens.containsKey(1));
		assertTrue(GlobalData.monitorPolylines.containsKey(2));
		// 地图上搜索选中车辆: 勾选视频客户树上的节点
		AutoCompleteTextView search = v.findViewById(R.id.sousuotext);
		search.setText("ter02");
		// The filter must narrow to one match before the click; picking it must load the script
		// call UpdateNodeChecked(1002) into the tree page.
		Jobs.waitUntil(() -> AutoSearchAdapter.getFilterList().size() == 1);
		search.getOnItemClickListener().onItemClick(null, search, 0, 0);
		Jobs.waitUntil(() -> "javascript:UpdateNodeChecked(1002)".equals(page.getLastLoadedUrl()));
		js.ClearVhcMarker("");
		Jobs.waitUntil(() -> GlobalData.monitorVhcMarker.isEmpty());
		js.addVhcMarker(TER3);
		// After the clear, the single vehicle added must become the selected marker. Pressing
		// previous on a one-marker list must then keep it selected.
		Jobs.waitUntil(() -> GlobalData.monitorVhcMarker.containsKey(1003L) && GlobalData.selectmarker == GlobalData.monitorVhcMarker.get(1003L));
		v.findViewById(R.id.shebeibt_prev).performClick(); // 上一辆不越界
		assertSame(GlobalData.monitorVhcMarker.get(1003L), GlobalData.selectmarker);
	}

	@Test
	public void videoMapTrailStartsAfreshWhenFollowedAgain() throws Exception {
		VideoPositionFragment map = openMap("admin", "123456", 1).positionfragment;
		View zhuizong = map.getInfoWindow(GlobalData.selectmarker).findViewById(R.id.btn_zhuizong);
		Field h = BaseFragment.class.getDeclaredField("handler");
		h.setAccessible(true);
		// The same handler is used for both refresh requests, so each reply is drawn on the video
		// map's trail.
		Handler hd = (Handler) h.get(map);
		zhuizong.performClick();
		EtmFactory.getJianKongInterface().getRefreshPositionlast(hd, "1001", "2000-01-01 00:00:00");
		// The first refresh after starting the trail must leave two trail markers.
		Jobs.waitUntil(() -> GlobalData.zhuizong_marker.size() == 2);
		Marker first = GlobalData.zhuizong_marker.get(0);
		zhuizong.performClick(); // 取消追踪, 再追踪: 新轨迹不连到已取下的旧点
		Jobs.waitUntil(first::isRemoved);
		zhuizong.performClick();
		EtmFactory.getJianKongInterface().getRefreshPositionlast(hd, "1001", "2000-01-01 00:00:00");
		Jobs.waitUntil(() -> GlobalData.zhuizong_marker.stream().anyMatch(mk -> !mk.isRemoved()));
		// After stopping and starting the trail again, the lists hold only the new run: two
		// markers and one polyline, with none left from the removed points.
		assertEquals(2, GlobalData.zhuizong_marker.size());
		assertEquals(1, GlobalData.zhuizong_polyline.size());
	}

	@Test
	public void leavingVideoMapBeforeRefreshStartsNoTimer() {
		ActivityController<VideoMainActivity> c = open(HomeTest.launch(), "admin", "123456", 1);
		Jobs.waitUntil(() -> GlobalData.selectmarker != null);
		// The activity is destroyed before the 20 s delay passes; the timer field must then keep
		// the same object, so no new timer was started.
		Timer t = c.get().positionfragment.autorefreshtimer;
		c.pause().stop().destroy(); // 20 秒内离开视频地图
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertSame(t, c.get().positionfragment.autorefreshtimer);
	}

	static boolean playing(View pane) throws Exception {
		// playing is a private field of VideoView, read by reflection on the given pane.
		Field f = VideoView.class.getDeclaredField("playing");
		f.setAccessible(true);
		return f.getBoolean(pane);
	}

	/** 活着的视频画面刷新线程 */
	static List<Thread> updaters() {
		// Matches live threads whose class name begins with VideoFragment's nested
		// UpdateViewThread name, which also covers classes nested inside it.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().startsWith(VideoFragment.class.getName() + "$UpdateViewThread"))
				.collect(Collectors.toList());
	}

	@Test
	public void livePanesStartOnceWhenVideoTabOpensAndStopOnLeaving() throws Exception {
		ActivityController<VideoMainActivity> c = open(HomeTest.launch(), "admin", "123456", 1);
		VideoMainActivity v = c.get();
		int[] panes = { R.id.videoview1, R.id.videoview2, R.id.videoview3, R.id.videoview4 };
		assertFalse(playing(v.findViewById(R.id.videoview1)));
		// Showing the video tab, leaving it and showing it again must start the panes only once.
		// Four refresh threads for four panes shows that the second showing started none.
		v.findViewById(R.id.radio_video).performClick();
		v.findViewById(R.id.radio_videotrack).performClick();
		v.findViewById(R.id.radio_video).performClick(); // 再次显示: 不再开始
		View page = page(v.findViewById(R.id.videoview1));
		assertEquals("视频", title(page));
		for (int p : panes) {
			assertTrue(page.findViewById(p).isShown());
			assertTrue(playing(page.findViewById(p)));
		}
		assertEquals(4, updaters().size());
		// 离开视频监控: 停止四路画面, 刷新线程结束
		c.pause().stop().destroy();
		for (int p : panes)
			assertFalse(playing(page.findViewById(p)));
		// The refresh threads end after destroy returns, so the test waits for the list to empty
		// instead of asserting at once.
		Jobs.waitUntil(() -> updaters().isEmpty());
	}

	static String title(View page) {
		return ((TextView) page.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void trackTabQueriesVehiclePickedOnVideoMap() {
		VideoMainActivity v = openMap("admin", "123456", 1); // 首辆车 ter01 选中
		v.findViewById(R.id.radio_videotrack).performClick();
		Jobs.waitUntil(() -> true);
		View page = page(v.findViewById(R.id.btn_track));
		// The track tab's title carries the name of the vehicle selected on the video map; ter01
		// is the first vehicle selected after openMap.
		assertEquals("历史轨迹(ter01)", title(page));
		page.findViewById(R.id.btn_track).performClick();
		// peekNextStartedActivity leaves the intent in place, so the following
		// getNextStartedActivity still returns it.
		Jobs.waitUntil(() -> shadowOf(v).peekNextStartedActivity() != null);
		Intent it = shadowOf(v).getNextStartedActivity();
		assertEquals(TrackActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(1001L, (long) ((TerminalBean) it.getSerializableExtra("ter")).getId());
		assertEquals(20, GlobalData.gpsbeans.size()); // 选项显示"显示"无效点和停留点: 全部的点
		// 地图上点选 ter02: 今天没有轨迹点
		v.findViewById(R.id.radio_videoposition).performClick();
		// onMarkerClick is called directly with ter02's marker, and the wait checks that
		// GlobalData.selectter now holds id 1002.
		v.positionfragment.onMarkerClick(GlobalData.monitorVhcMarker.get(1002L));
		Jobs.waitUntil(() -> GlobalData.selectter.getId() == 1002L);
		v.findViewById(R.id.radio_videotrack).performClick();
		Jobs.waitUntil(() -> "历史轨迹(ter02)".equals(title(page)));
		page.findViewById(R.id.btn_track).performClick();
		// ter02 has no track points, so the query must end in the no-data toast and start no
		// activity.
		Jobs.waitUntil(() -> "提示:没有历史轨迹数据".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(v).getNextStartedActivity());
	}
}
