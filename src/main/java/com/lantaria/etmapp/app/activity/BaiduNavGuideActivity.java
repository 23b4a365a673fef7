/*
 * Hosts the Baidu navigation SDK's route-guidance view in a plain Activity. onCreate takes the
 * content view from the BNRouteGuideManager singleton, and every lifecycle callback is forwarded
 * to that singleton. Calls going up (start, resume) run after super, and calls going down (pause,
 * stop, destroy) run before super.
 */
package com.lantaria.etmapp.app.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRouteGuideManager;

/**
 * 百度导航界面: 显示规划好的路线 (起点在 extra "routePlanNode")
 */
public class BaiduNavGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(BNRouteGuideManager.getInstance().onCreate(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		BNRouteGuideManager.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BNRouteGuideManager.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		BNRouteGuideManager.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		BNRouteGuideManager.getInstance().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		BNRouteGuideManager.getInstance().onDestroy();
		super.onDestroy();
	}

	// 返回: 结束导航
	@Override
	public void onBackPressed() {
		BNRouteGuideManager.getInstance().onBackPressed();
		// super.onBackPressed is never called, so finish is what closes the screen after the guide
		// manager has handled the back press.
		finish();
	}
}
