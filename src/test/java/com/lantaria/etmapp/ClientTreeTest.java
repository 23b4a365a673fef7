/*
 * Robolectric tests for the client-tab web bridge registered as clienttree. Each test opens the
 * monitor screen as admin, switches to the client tab and calls bridge methods with the JSON the
 * page would pass, then waits for the shared GlobalData maps (vehicle markers, fence polygons and
 * polylines, user markers) to change. then also checks which tab the call left selected: single
 * additions and removals stay on the client tab, while bulk calls and centring switch to the map
 * tab. Two further tests cover receiver registration on page load and the reports tab.
 */
package com.lantaria.etmapp;

import static com.lantaria.etmapp.app.data.GlobalData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amap.api.maps.model.Marker;
import com.lantaria.etmapp.app.activity.JianKongActivity;
import com.lantaria.etmapp.app.interfaces.ClientTreeJsInterface;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 客户标签的网页桥 clienttree (以网页传的 JSON 调用): 车辆, 围栏, 标注, 居中; 统计标签 */
@RunWith(RobolectricTestRunner.class)
public class ClientTreeTest {
	/**
	 * The JSON uses unquoted keys and single quotes, so the bridge's parser has to accept lenient
	 * JSON.
	 */
	static final String TER3 = "{terid:1003,clientid:102,ter:{id:1003,tername:'ter03',tercode:'京C34567'}}";
	static final String FENCE1 = "{fenceid:1,clientid:101,fence:{id:1,fencetype:1}}";
	static final String FENCE2 = "{fenceid:2,clientid:101,fence:{id:2,fencetype:2}}";
	static final String MARK1 = "{markid:1,clientid:101,mark:{id:1,title:'顺达总部',lat:39.9092,lng:116.4590,lat1:39.9110,lng1:116.4570,lat2:39.9074,lng2:116.4610}}";
	static final String MARK2 = "{markid:2,clientid:102,mark:{id:2,title:'安行车队',lat:39.9420,lng:116.4340,lat1:39.9432,lng1:116.4325,lat2:39.9408,lng2:116.4355}}";

	JianKongActivity a;
	ClientTreeJsInterface tree;

	@Before
	public void setUp() {
		Jobs.fresh();
		a = MonitorMapTest.open("admin", 1);
		a.radiogroup.check(R.id.radio_kehu); // 用户切到客户标签
		WebView web = a.findViewById(R.id.client_tree_webview);
		// The bridge object is read from the Android WebView wrapped by the app's WebView, where
		// the interface is registered.
		tree = (ClientTreeJsInterface) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("clienttree");
	}

	/** 等 map 里有/无 key, 看是否切回了监控标签, 再回到客户标签 */
	void then(Map<?, ?> map, Object key, boolean in, boolean mapTab) {
		// Bridge calls finish asynchronously, so this waits for the map to change before checking
		// the tab.
		Jobs.waitUntil(() -> map.containsKey(key) == in);
		assertEquals(mapTab ? R.id.radio_jiankong : R.id.radio_kehu, a.radiogroup.getCheckedRadioButtonId());
		assertEquals(mapTab, a.jiankongfragment.isVisible());
		// Switching back to the client tab lets the next call show again whether it changes the
		// tab.
		a.radiogroup.check(R.id.radio_kehu);
	}

	@Test
	public void vehiclesOnAndOff() {
		// The second child is a copy of ter03 with every 1003 turned into 1004, so two vehicles
		// are added in one call.
		tree.addAllVhcMarker("{cid:102,children:[" + TER3 + "," + TER3.replace("1003", "1004") + "]}");
		Jobs.waitUntil(() -> monitorVhcMarker.containsKey(1003L)); // 每辆车一个请求: 两个应答都到了
		then(monitorVhcMarker, 1004L, true, true);
		Marker m3 = monitorVhcMarker.get(1003L);
		// Removing one vehicle keeps the client tab and takes its marker off the map as well as
		// out of the map.
		tree.RemoveVhcMarker(TER3);
		then(monitorVhcMarker, 1003L, false, false);
		assertTrue(m3.isRemoved());
		tree.addVhcMarker("null"); // 网页传来空节点: 不加车
		tree.addVhcMarker(TER3);
		then(monitorVhcMarker, 1003L, true, false);
		// Vehicle 1001 is on the map before the clear, and ClearVhcMarker removes it too.
		Marker m1 = monitorVhcMarker.get(1001L);
		tree.ClearVhcMarker("");
		then(monitorVhcMarker, 1001L, false, true);
		assertTrue(monitorVhcMarker.isEmpty() && m1.isRemoved());
	}

	/** 停在第四辆车时清空, 再放上一辆: 上一辆不越界 */
	@Test
	public void prevAfterClearingFourAndAddingOne() {
		// Two vehicles were on the map already, so adding two gives four.
		tree.addAllVhcMarker("{cid:102,children:[" + TER3 + "," + TER3.replace("1003", "1004") + "]}");
		then(monitorVhcMarker, 1004L, true, true);
		Jobs.waitUntil(() -> monitorVhcMarker.size() == 4);
		// Three next clicks from the first marker leave the fourth selected.
		for (int i = 0; i < 3; i++)
			a.findViewById(R.id.shebeibt_next).performClick();
		tree.ClearVhcMarker("");
		then(monitorVhcMarker, 1001L, false, true);
		tree.addVhcMarker(TER3);
		then(monitorVhcMarker, 1003L, true, false);
		Jobs.waitUntil(() -> selectmarker == monitorVhcMarker.get(1003L));
		a.findViewById(R.id.shebeibt_prev).performClick();
		// After the clear only one marker exists, so the previous button must stay on it instead
		// of reaching for the old fourth index.
		assertEquals(monitorVhcMarker.get(1003L), selectmarker);
	}

	@Test
	public void fencesOnAndOff() {
		tree.addFence(FENCE1);
		then(monitorPolygens, 1, true, false);
		// A type-1 fence becomes a four-point polygon in monitorPolygens; the type-2 fence goes to
		// monitorPolylines instead.
		assertEquals(4, monitorPolygens.get(1).getPoints().size());
		tree.RemoveFence(FENCE1);
		then(monitorPolygens, 1, false, false);
		tree.addAllFence("{children:[" + FENCE1 + "," + FENCE2 + "]}");
		then(monitorPolylines, 2, true, true);
		assertTrue(monitorPolygens.containsKey(1));
		tree.RemoveAllFence("");
		then(monitorPolylines, 2, false, true);
		// RemoveAllFence empties both the polygon and the polyline maps.
		assertTrue(monitorPolygens.isEmpty());
	}

	@Test
	public void userMarkersOnAndOff() {
		tree.addMarker(MARK1);
		then(monitorMarker, 1, true, false);
		Marker m1 = monitorMarker.get(1);
		// The marker title ends with a colon and the mark's title, and each mark also gets an
		// entry in MarkerPolygons, removed with the marker.
		assertTrue(m1.getTitle().endsWith(":顺达总部") && MarkerPolygons.containsKey(1));
		tree.RemoveMarker(MARK1);
		then(monitorMarker, 1, false, false);
		assertTrue(m1.isRemoved() && MarkerPolygons.isEmpty());
		tree.addAllMarker("{children:[" + MARK1 + "," + MARK2 + "]}");
		then(monitorMarker, 2, true, true);
		tree.RemoveAllMarker("");
		then(monitorMarker, 2, false, true);
		assertTrue(monitorMarker.isEmpty() && MarkerPolygons.isEmpty());
	}

	@Test
	public void showCentreSelectsOrLoads() {
		// Vehicle 1002 is already on the map, so centring on it only selects its marker.
		tree.ShowTerCenter("{terid:1002,ter:{id:1002}}");
		Jobs.waitUntil(() -> selectmarker == monitorVhcMarker.get(1002L));
		tree.ShowTerCenter(TER3);
		// Centring on a vehicle not yet loaded adds its marker and switches to the map tab.
		then(monitorVhcMarker, 1003L, true, true);
		Jobs.waitUntil(() -> selectmarker == monitorVhcMarker.get(1003L));
		tree.ShowFenceCenter(FENCE2);
		then(monitorPolylines, 2, true, true);
		tree.ShowMarkCenter(MARK2);
		then(monitorMarker, 2, true, true);
	}

	/** 客户树网页加载完成 (可能多次): 只留一个消息广播接收者 */
	static int pageDoneReceivers(WebView web) {
		android.webkit.WebView view = (android.webkit.WebView) web.getView();
		for (int i = 0; i < 2; i++)
			shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("push.kehu.msg")).size();
	}

	@Test
	public void treePageDoneKeepsOneReceiver() {
		assertEquals(1, pageDoneReceivers(a.findViewById(R.id.client_tree_webview)));
	}

	@Test
	public void reportsTabLoadsReportPage() {
		a.radiogroup.check(R.id.radio_tongji);
		WebView web = a.findViewById(R.id.tongji_webview);
		Jobs.waitUntil(() -> web.getUrl() != null);
		// The reports tab loads the server's report page with type=android, built from the
		// etm.server base address.
		assertEquals("http://127.0.0.1:8089/etmgps/mobile/tongji/mobReport_main.html?type=android", web.getUrl());
	}
}
