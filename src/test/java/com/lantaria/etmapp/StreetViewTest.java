/*
 * Tests the street view screen (MapJieJingActivity) opened from the selected vehicle's info window
 * on the monitor map. setUp logs in as admin, opens the map and waits for a vehicle to be
 * selected. open() clicks the street-view button, builds the screen from the started intent and
 * returns its panorama. refresh() feeds one position for vehicle 1001 straight into
 * ResolveRefreshPosition and waits for the selected marker to move. A LayoutInflater Factory2
 * records every TextView inflated afterwards, so the label's name and distance texts can be read.
 */
package com.lantaria.etmapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lantaria.etmapp.app.activity.JianKongActivity;
import com.lantaria.etmapp.app.activity.MapJieJingActivity;
import com.lantaria.etmapp.app.beans.PositionBean;
import com.lantaria.etmapp.app.data.GlobalData;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanorama;
import com.tencent.tencentmap.streetviewsdk.StreetViewPanoramaView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 街景: 选中车辆的位置和方向, 标注名称和距离, 随刷新移动, 无街景 */
@RunWith(RobolectricTestRunner.class)
public class StreetViewTest {
	JianKongActivity map;
	MapJieJingActivity jiejing;

	@Before
	public void setUp() {
		Jobs.fresh();
		Jobs.loggedIn("admin", "123456", 1);
		map = Robolectric.buildActivity(JianKongActivity.class).setup().get();
		Jobs.waitUntil(() -> GlobalData.selectmarker != null);
	}

	/** 信息窗口的 街景 */
	StreetViewPanorama open() {
		map.jiankongfragment.getInfoWindow(GlobalData.selectmarker).findViewById(R.id.btn_jiejing).performClick();
		jiejing = Robolectric.buildActivity(MapJieJingActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
		return ((StreetViewPanoramaView) jiejing.findViewById(R.id.panorama_view)).getStreetViewPanorama();
	}

	/** 选中车辆的一次刷新 */
	void refresh(double lat, double lng) {
		// The JSON uses single quotes and unquoted keys, which Gson's lenient parser accepts. Only
		// glat/glng are set, so these are the coordinates the marker and panorama follow.
		String json = "{terid:1001,revtime:'2030-01-01 00:00:00',glat:" + lat + ",glng:" + lng
				+ ",state:'行驶',veo:30.0,dir:90,av:1,oil:50.0,temperature:26.0,todaydis:8.0,todayoil:5.0,dis:12531.0}";
		map.jiankongfragment.ResolveRefreshPosition(Arrays.asList(new Gson().fromJson(json, PositionBean.class)));
		// The exact double comparison works because the marker is expected to take the same parsed
		// latitude value.
		Jobs.waitUntil(() -> GlobalData.selectmarker.getPosition().latitude == lat);
	}

	@Test
	public void opensAtSelectedVehicle() {
		// Selecting the next vehicle gives ter02 (1002) at 39.9142, 116.4108, and its panorama
		// faces a bearing of 180.
		map.findViewById(R.id.shebeibt_next).performClick();
		StreetViewPanorama p = open();
		assertEquals("街景(ter02)", ((TextView) jiejing.findViewById(R.id.title)).getText().toString());
		assertEquals(39.9142, p.getCurrentStreetViewInfo().latitude, 1e-9);
		assertEquals(116.4108, p.getCurrentStreetViewInfo().longitude, 1e-9);
		// The bearing is only reachable through the panorama's private field.
		assertEquals(180f, (float) ReflectionHelpers.getField(p, "bearing"), 0);
	}

	@Test
	public void followsRefreshesOfSelectedVehicle() {
		StreetViewPanorama p = open();
		// 标注的文字: 记下街景界面此后画出的 TextView
		final List<TextView> label = new ArrayList<>();
		LayoutInflater.from(jiejing).setFactory2(new LayoutInflater.Factory2() {
			public View onCreateView(View parent, String name, Context c, AttributeSet attrs) {
				// The four-argument form delegates to the three-argument one; returning null for
				// other tag names lets the inflater create those views itself.
				return onCreateView(name, c, attrs);
			}

			public View onCreateView(String name, Context c, AttributeSet attrs) {
				TextView t = name.equals("TextView") ? new TextView(c, attrs) : null;
				if (t != null)
					label.add(t);
				return t;
			}
		});
		refresh(39.93, 116.42);
		assertEquals(39.93, p.getCurrentStreetViewInfo().latitude, 1e-9);
		assertEquals(116.42, p.getCurrentStreetViewInfo().longitude, 1e-9);
		// The refresh reports dir 90, and the panorama turns to match it.
		assertEquals(90f, (float) ReflectionHelpers.getField(p, "bearing"), 0);
		// The first recorded TextView is the vehicle name and the second is the distance.
		assertEquals("ter01", label.get(0).getText().toString());
		assertEquals("0.0米", label.get(1).getText().toString());

		// (0, 0) has no street view, so the screen shows the "no street view" toast.
		refresh(0, 0);
		assertEquals(jiejing.getString(R.string.wujiejing), ShadowToast.getTextOfLatestToast());
	}
}
