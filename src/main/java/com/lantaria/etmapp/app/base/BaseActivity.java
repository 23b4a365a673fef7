/*
 * Base for the app's screens, wiring up each activity's shared plumbing in onCreate: xUtils view
 * injection, a fixed portrait orientation, the screen size and a broadcast receiver. The receiver
 * turns network-error broadcasts into toasts and a NeedLoginException broadcast into opening
 * LoginActivity. It stays registered from onCreate until onDestroy. Subclasses report server
 * results through the shared handler, which first handles network failure and logout itself and
 * then passes every message to updateByHandler.
 */
package com.lantaria.etmapp.app.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.lantaria.etmapp.app.activity.LoginActivity;
import com.lantaria.etmapp.app.code.MessageCode;
import com.lantaria.etmapp.app.global.Common;
import com.lantaria.etmapp.app.views.DialogUi;

import org.xutils.x;

public abstract class BaseActivity extends Activity {
	/**
	 * Static, so every activity on this base shares the pixel size of the default display as
	 * measured by the most recently created one.
	 */
	protected static int screenWith;
	protected static int screenHeight;
	/**
	 * Holds only the dialog from the latest loading call, so dismisssDialog can close that dialog
	 * alone.
	 */
	private Dialog dialog = null;
	private Context context;
	protected boolean isCanListenerLogotBtn = false;
	protected boolean isLogin = false;
	private LogisticsExceptionBroadcast logExceptionBroadcast;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Fills the subclass's ViewInject fields, so a subclass can use its views as soon as
		// super.onCreate returns.
		x.view().inject(this);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getScreen();
		logExceptionBroadcast = new LogisticsExceptionBroadcast();
		// Paired with unRegisterReciver in onDestroy. The receiver object must already exist here,
		// which is why it is created on the line before.
		registerReciver();
		// Given the application's window manager here and cleared with null in onDestroy, so it is
		// set only while an activity on this base is alive.
		Common.setConfigCallback((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 加载等待框
	public void loading(Context context, String msg) {
		// Each call replaces the held dialog, so a second call before dismisssDialog leaves the
		// first dialog unreachable from here.
		dialog = DialogUi.createLoadingDialog(context, msg);
		dialog.show();
	}

	/*
	 * 隐藏等待框
	 */
	public void dismisssDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void toastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	// 获取屏幕分辨率方法
	@SuppressWarnings("deprecation")
	private void getScreen() {
		WindowManager wm = this.getWindowManager();
		screenWith = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, so no broadcast is delivered to an activity that is
		// being torn down.
		unRegisterReciver(); // 注销广播
		super.onDestroy();
		Common.setConfigCallback(null);
	}

	private void registerReciver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("MediaPlayerBroadcastReceiver");
		mFilter.addAction("UnknownHostException");
		mFilter.addAction("FileNotFoundException");
		mFilter.addAction("SocketTimeoutException");
		mFilter.addAction("ConnectTimeoutException");
		mFilter.addAction("NeedLoginException");
		registerReceiver(logExceptionBroadcast, mFilter);
	}

	private void unRegisterReciver() {
		if (logExceptionBroadcast != null) {
			unregisterReceiver(logExceptionBroadcast);
		}
	}

	/**
	 * Activity的异常广播接收器
	 * 
	 */
	class LogisticsExceptionBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if ("UnknownHostException".equals(intent.getAction())) {
				toastMsg("服务器连接失败");
			}

			if ("FileNotFoundException".equals(intent.getAction())) {
				toastMsg("服务器连接失败");
			}

			if ("SocketTimeoutException".equals(intent.getAction())) {
				toastMsg("连接超时");
			}

			if ("ConnectTimeoutException".equals(intent.getAction())) {
				toastMsg("连接超时");
			}
			if ("NeedLoginException".equals(intent.getAction())) {
				Intent i = new Intent();
				i.setClass(BaseActivity.this, LoginActivity.class);
				context.startActivity(i);
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Package-private, so only subclasses in this package can implement it. It receives every
	 * message after the handler's own checks, including SERVER_NET_FAIL and LOGIN_OUT.
	 */
	abstract void updateByHandler(Message msg);

	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message mes) {
			if (mes.what == MessageCode.SERVER_NET_FAIL) {
				dismisssDialog();
				toastMsg("网络异常，请检测网络");
			}
			if (mes.what == MessageCode.LOGIN_OUT) {
				finish();
			}
			updateByHandler(mes);
		}
	};
}
