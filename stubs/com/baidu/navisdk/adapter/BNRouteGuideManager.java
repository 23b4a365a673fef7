// 替身 (stand-in): 百度导航 SDK 不可得, 只实现本应用调用的成员.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class BNRouteGuideManager {
	private static BNRouteGuideManager instance;
	// 规划好的路线 (起点, 终点)
	private BNRoutePlanNode start;
	private BNRoutePlanNode end;

	public static synchronized BNRouteGuideManager getInstance() {
		if (instance == null) {
			instance = new BNRouteGuideManager();
		}
		return instance;
	}

	void setRoute(BNRoutePlanNode start, BNRoutePlanNode end) {
		this.start = start;
		this.end = end;
	}

	// 文字界面没有自定义图层
	public void showCustomizedLayer(boolean show) {
	}

	// 导航界面: 以文字显示规划好的路线
	public View onCreate(Activity activity) {
		// Returns a TextView with the route's endpoints as text, where the real guide manager
		// returns its navigation view.
		TextView view = new TextView(activity);
		if (start != null) {
			view.setText(text(start) + " → " + text(end));
		}
		return view;
	}

	private static String text(BNRoutePlanNode node) {
		return node.getName() + "(" + node.getLongitude() + "," + node.getLatitude() + ")";
	}

	// 文字界面无需随生命周期处理
	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	// 结束导航
	public void onBackPressed() {
		start = null;
		end = null;
	}
}
