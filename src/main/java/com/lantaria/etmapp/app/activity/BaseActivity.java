/*
 * Shared base for the app's screens: it injects views, locks portrait orientation, records the
 * screen size and registers a receiver for network error actions. The receiver turns each action
 * into a toast, or opens the login screen for "NeedLoginException". The protected handler closes
 * the loading dialog and shows a toast on SERVER_NET_FAIL, finishes on LOGIN_OUT, and then passes
 * every message to the subclass's updateByHandler. A window-manager callback set on Common in
 * onCreate is cleared in onDestroy, as is the receiver.
 */
package com.lantaria.etmapp.app.activity;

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

import com.lantaria.etmapp.app.code.MessageCode;
import com.lantaria.etmapp.app.global.Common;
import com.lantaria.etmapp.app.views.DialogUi;

import org.xutils.x;

public abstract class BaseActivity extends Activity {
	private Context							context;
	private LogisticsExceptionBroadcast		logExceptionBroadcast;
	private Dialog							dialog		= null;
	/**
	 * Static, so every subclass shares the size measured by whichever screen ran onCreate last.
	 */
	protected static int					screenWith;
	protected static int					screenHeight;

	// 登录退出按钮是否可以被按下
	protected boolean						isCanListenerLogotBtn	= false;
	protected boolean						isLogin			= false;

	@SuppressLint("HandlerLeak")
	protected Handler						handler			= new Handler() {
																@Override
																public void handleMessage(Message msg) {
																	if (msg.what == MessageCode.SERVER_NET_FAIL) {
																		dismisssDialog();
																		toastMsg("网络异常，请检测网络");
																	}
																	if (msg.what == MessageCode.LOGIN_OUT) {
																		finish();
																	}
																	updateByHandler(msg);
																}
															};

	long							firstTime		= 0;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 更新UI的方法
	 * 
	 * @param msg
	 */
	abstract void updateByHandler(Message msg);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		x.view().inject(this); // 注入view和事件
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getScreen();

		logExceptionBroadcast = new LogisticsExceptionBroadcast();

		registerReciver();//注册网络异常广播
		
		Common.setConfigCallback((android.view.WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 显示等待
	 * 
	 * @param context
	 * @param msg
	 */
	public void loading(Context context, String msg) {
		// Each call replaces the dialog field, so dismisssDialog only closes the most recently
		// created dialog.
		dialog = DialogUi.createLoadingDialog(context, msg);
		dialog.show();
	}

	/**
	 * 消除dialog
	 */
	public void dismisssDialog() {
		// Null until loading has been called at least once.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 显示提示信息
	 * 
	 * @param msg
	 */
	public void toastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@SuppressWarnings("deprecation")
	private void getScreen() {
		WindowManager wm = this.getWindowManager();
		// Read in pixels from the default display through the deprecated Display getters.
		screenWith = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unRegisterReciver();
		Common.setConfigCallback(null);
		super.onDestroy();
	}

	private void registerReciver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("MediaPlayerBroadcastReceiver");
		mFilter.addAction("UnknownHostException");
		mFilter.addAction("FileNotFoundException");
		mFilter.addAction("SocketTimeoutException");
		mFilter.addAction("ConnectTimeoutException");
		mFilter.addAction("NeedLoginException");
		// Registered once per onCreate and unregistered in onDestroy.
		registerReceiver(logExceptionBroadcast, mFilter);
	}
	
	private void unRegisterReciver() {
		// Non-null once onCreate has run, since the receiver is created there before registration.
		if (logExceptionBroadcast != null) {
			unregisterReceiver(logExceptionBroadcast); // 将广播注销
		}
	}
	
	/**
	 * An inner class, so it can call toastMsg and start LoginActivity from this activity.
	 */
	class LogisticsExceptionBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each if is checked independently; the actions are distinct, so one intent matches at
			// most one branch.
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
				// Starts the login screen without finishing the current one.
				Intent i = new Intent();
				i.setClass(BaseActivity.this, LoginActivity.class);
				context.startActivity(i);
			}
		}
	}
}
