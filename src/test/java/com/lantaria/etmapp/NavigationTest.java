/*
 * Tests the phone's own position and Baidu navigation reached from the monitor map, plus the cases
 * with no position and with no storage. The fix() helper feeds a GPS location through
 * Robolectric's LocationManager shadow. openMap() first runs HomeTest.launch() so the navigation
 * engine is set up, then logs in and opens the map. guide() takes the next started intent and
 * checks that its start node equals the simulated fix. It then builds BaiduNavGuideActivity from
 * that intent and returns the route text the guide screen shows. The fields map and f are set by
 * openMap and shared by the helpers and tests.
 */
package com.lantaria.etmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.lantaria.etmapp.app.activity.BaiduNavGuideActivity;
import com.lantaria.etmapp.app.activity.JianKongActivity;
import com.lantaria.etmapp.app.activity.VideoMainActivity;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.fragment.JianKongFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 手机自身位置 (当前位置按钮), 百度导航 (信息窗口, 更多菜单, 长按的点), 无位置, 规划失败 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	/**
	 * These are filled by openMap(); tests that use guide() or f must call it first.
	 */
	JianKongActivity map;
	JianKongFragment f;

	@Before
	public void setUp() {
		Jobs.fresh();
	}

	@After
	public void tearDown() {
		Jobs.closeHomes();
	}

	/** 设备的 GPS 报来一个位置 */
	static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The timestamp is the current time, so the fix is as new as a real one.
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(l);
		// Idling the main looper delivers the location to listeners before the test presses any
		// button.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 从首页启动 (初始化导航引擎), 以 admin 登录, 打开监控地图, 等首辆车选中 */
	void openMap() {
		HomeTest.launch();
		Jobs.loggedIn("admin", "123456", 1);
		map = Robolectric.buildActivity(JianKongActivity.class).setup().get();
		f = map.jiankongfragment;
		Jobs.waitUntil(() -> GlobalData.selectmarker != null);
	}

	/** 导航界面: 起点 (手机位置) 在 extra, 界面显示规划的路线 */
	String guide() {
		Intent nav = shadowOf(map).getNextStartedActivity();
		assertEquals(BaiduNavGuideActivity.class.getName(), nav.getComponent().getClassName());
		BNRoutePlanNode start = (BNRoutePlanNode) nav.getSerializableExtra("routePlanNode");
		// The expected start is the fix the tests simulate (39.91, 116.40); a delta of 1e-9 allows
		// only rounding.
		assertEquals(39.91, start.getLatitude(), 1e-9);
		assertEquals(116.40, start.getLongitude(), 1e-9);
		// The planning dialog has closed by the time the guide screen is launched.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		BaiduNavGuideActivity g = Robolectric.buildActivity(BaiduNavGuideActivity.class, nav).setup().get();
		// The guide screen's first child under android.R.id.content is expected to be the TextView
		// that shows the route.
		return ((TextView) ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void currentPositionButtonMarksThePhone() {
		openMap();
		fix(39.91, 116.40);
		map.findViewById(R.id.currqiu).performClick();
		// centermarker is private, so it is read by reflection.
		Marker m = ReflectionHelpers.getField(f, "centermarker");
		assertEquals(new LatLng(39.91, 116.40), m.getPosition());
	}

	@Test
	public void videoMapCurrentPositionButtonMarksThePhone() {
		Jobs.loggedIn("admin", "123456", 1);
		VideoMainActivity video = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
		Jobs.waitUntil(() -> GlobalData.selectmarker != null);
		fix(39.92, 116.41);
		video.findViewById(R.id.bt_dangqian).performClick();
		Marker m = ReflectionHelpers.getField(ReflectionHelpers.getField(video, "positionfragment"), "centermarker");
		assertEquals(new LatLng(39.92, 116.41), m.getPosition());
	}

	@Test
	public void navigatesToVehicleOrPoint() {
		openMap();
		fix(39.91, 116.40);
		View window = f.getInfoWindow(GlobalData.selectmarker);
		window.findViewById(R.id.btn_daohang).performClick();
		// The route text lists longitude before latitude. The destination is vehicle 1001's
		// position (39.9087, 116.4604).
		assertEquals("开始(116.4,39.91) → 结束(116.4604,39.9087)", guide());

		window.findViewById(R.id.btn_gengduo).performClick();
		// "More" opens a popup, and its own navigate button must start the same route.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_daohangs).performClick();
		assertEquals("开始(116.4,39.91) → 结束(116.4604,39.9087)", guide());

		// A long press drops a point marker, stored in the private field "marker", whose info
		// window offers navigation to that point.
		f.onMapLongClick(new LatLng(39.95, 116.35));
		Marker point = ReflectionHelpers.getField(f, "marker");
		f.getInfoWindow(point).findViewById(R.id.clickMarker).performClick();
		assertEquals("开始(116.4,39.91) → 结束(116.35,39.95)", guide());
	}

	@Test
	public void withoutPositionAsksToWait() {
		openMap();
		// No fix was simulated, so the app asks the user to wait and starts nothing.
		f.getInfoWindow(GlobalData.selectmarker).findViewById(R.id.btn_daohang).performClick();
		assertEquals("正在定位...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void withoutStorageNoEngineSoPlanFails() {
		// External storage is removed before the map opens, so the engine has no storage when it
		// starts and route planning fails.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		openMap();
		fix(39.91, 116.40);
		f.getInfoWindow(GlobalData.selectmarker).findViewById(R.id.btn_daohang).performClick();
		assertEquals("路径规划失败!", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(map).getNextStartedActivity());
	}
}
