// 替身 (stand-in): 百度导航 SDK 不可得, 只实现本应用调用的成员.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class BaiduNaviManager {
	private static BaiduNaviManager instance;
	// 引擎在哪个应用 (进程) 里初始化过: 未初始化则无法规划路线
	private Context engine;

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	public static synchronized BaiduNaviManager getInstance() {
		if (instance == null) {
			instance = new BaiduNaviManager();
		}
		return instance;
	}

	// 初始化引擎: 无需下载, 直接报告成功
	public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener listener,
			Object ttsCallback, Object ttsHandler, Object ttsListener) {
		// No authorization or engine loading happens: onAuthResult never fires, both callbacks
		// come at once, and the path and TTS arguments are ignored.
		engine = activity.getApplicationContext();
		listener.initStart();
		listener.initSuccess();
	}

	// 规划从首节点到末节点的路线, 交给导航界面; 引擎未初始化或节点不合法则规划失败
	public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
			RoutePlanListener listener) {
		if (engine != activity.getApplicationContext() || nodes == null || nodes.size() < 2 || !hasCoord(nodes.get(0)) || !hasCoord(nodes.get(nodes.size() - 1))) {
			listener.onRoutePlanFailed();
			return;
		}
		BNRouteGuideManager.getInstance().setRoute(nodes.get(0), nodes.get(nodes.size() - 1));
		listener.onJumpToNavigator();
	}

	// 节点须有合法经纬度 (NaN 也不合法)
	private static boolean hasCoord(BNRoutePlanNode node) {
		return node != null && Math.abs(node.getLatitude()) <= 90 && Math.abs(node.getLongitude()) <= 180;
	}
}
