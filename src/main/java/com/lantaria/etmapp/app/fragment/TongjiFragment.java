/*
 * Shows a report web page in a WebView under a title bar with back and message buttons, reloading
 * the page each time the fragment resumes. onResume opens a loading dialog, which the WebView's
 * error, page-finished and progress-100 callbacks close. After every page finish and every back
 * click, the back button is shown only while the current URL does not contain
 * "mobReport_main.htm". InitData registers a GlobalBroadcast receiver for "push.tongji.msg" and
 * hands it the right-side title container. onDestroy unregisters that receiver, then tears down
 * the WebView.
 */
package com.lantaria.etmapp.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.activity.AlarmMsgActivity;
import com.lantaria.etmapp.app.broadcast.GlobalBroadcast;
import com.lantaria.etmapp.app.data.Path;
import com.lantaria.etmapp.app.global.Common;
import com.lantaria.etmapp.app.interfaces.ClientTreeJsInterface;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 报表统计fragment
 * 
 */
@ContentView(R.layout.fragment_tongji)
public class TongjiFragment extends BaseFragment {

	// 布局控件集合
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.titlerightlinear)
	private LinearLayout titlerightlinear;
	@ViewInject(R.id.titlerightbtn)
	private ImageView titlerightbtn;
	@ViewInject(R.id.titleleftbtn)
	private ImageView titleleftbtn;
	@ViewInject(R.id.tongji_webview)
	private WebView tongjiwebview;

	private Context context;
	private WebSettings ws;
	private GlobalBroadcast tongjibroadcast;

	// 当fragment与Activity建立关联时调用
	@Override
	public void onAttach(Activity activity) {
		/**
		 * Fragment 有自己独立的onCreate、 onStart、 onResume 、 onPause、 onStop、onDestory等方法
		 * 当将一个 Fragment 加入 Activity时，系统将其依次使用onCreate ()、onStart() 、onResume()
		 * 方法模拟 Activity 的生命周期 当移除进程活动时，系统将依次使用
		 * onPause ()、onStop () 、onDestroy() 方法模拟 Activity 生命周期。
		 */
		super.onAttach(activity);
	}

	// 创建 Fragment 时调用的回调函数
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity serves as the Context for every later string lookup, receiver
		// registration and intent in this fragment.
		context = getActivity();
	}

	// Fragment 视图创建后调用的回调函数
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.InitView();
		this.InitData();
	}

	// 初始化UI
	@SuppressLint("SetJavaScriptEnabled")
	public void InitView() {
		this.title.setText(this.context.getString(R.string.jiankong_tongji));// 设置标题
		this.titlerightbtn.setBackgroundResource(R.drawable.message);
		this.titleleftbtn.setBackgroundResource(R.drawable.back);
		// 通过反射将webview设置为软件渲染
		try {
			// setLayerType(int, Paint) is looked up by reflection to switch the view to software
			// rendering; any exception is swallowed, leaving the default layer type.
			Method method = WebView.class.getMethod("setLayerType",
					int.class, Paint.class);
			method.setAccessible(true);
			method.invoke(this.tongjiwebview, View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
		}
		// 设置webview的值
		this.ws = this.tongjiwebview.getSettings();
		// InitWebSetting returns the same instance it receives, so ws still refers to this view's
		// settings.
		this.ws = Common.InitWebSetting(this.ws);
		// The page starts at 35 percent scale.
		this.tongjiwebview
				.setInitialScale(35);
		this.tongjiwebview
				.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// 设置webview中一些额外的方法类调用
		this.tongjiwebview.addJavascriptInterface(
				new ClientTreeJsInterface(this.getActivity()), "clienttree"); // 在js中调用本地java方法
		// 延迟2秒后允许加载网络图片
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Runs 2000 ms after InitView on the handler of the thread that created it, and
				// lets network images load from then on.
				TongjiFragment.this.ws.setBlockNetworkImage(false);
			}
		}, 2000);
		// 加载报表页面
		this.tongjiwebview.post(new Runnable() {
			@Override
			public void run() {
				// Posting defers the load until the view has run its queued work; the
				// "?type=android" query is appended to the report address.
				TongjiFragment.this.tongjiwebview
						.loadUrl(Path.REPORT + "?type=android");
			}
		});
		this.tongjiwebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every link inside this WebView, so its history holds sub
				// pages for the back button to walk.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Closes the loading dialog on failure too, so a failed load does not leave it
				// open.
				TongjiFragment.this.dismisssDialog();
			}

			@Override
			public void onPageFinished(WebView webview, String url) {
				TongjiFragment.this.dismisssDialog();
				// For example, a URL ending in "mobReport_main.htm?type=android" gives an index of
				// at least 0, so the back button is hidden; any other page shows it.
				if(url.indexOf("mobReport_main.htm")<0){
					TongjiFragment.this.titleleftbtn.setVisibility(View.VISIBLE);
				}else{
					TongjiFragment.this.titleleftbtn.setVisibility(View.GONE);// 返回到报表主页面
				}
				super.onPageFinished(webview, url);
			}
		});
		this.tongjiwebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// A fully loaded page closes the dialog even if onPageFinished has not yet been
				// called.
				if (newProgress == 100) {
					TongjiFragment.this.dismisssDialog();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	// 初始化数据源
	public void InitData() {
		// 注册接收广播消息
		this.tongjibroadcast = new GlobalBroadcast();
		// Listens for the "push.tongji.msg" action that Common.SendMsgBroadcast sends with the
		// alarm "count" extra.
		GlobalBroadcast.registerReciver(this.context, this.tongjibroadcast,
				"push.tongji.msg");
		if (this.tongjibroadcast != null) {
			this.tongjibroadcast.setMessage(this.titlerightlinear);
		}
	}

	// 更新UI
	@Override
	void updateByHandler(Message msg) {
	}

	// 销毁 Fragment 时调用。
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in InitData.
		GlobalBroadcast.unRegisterReciver(this.context, this.tongjibroadcast);// 注销广播消息
		if (this.tongjiwebview != null) {
			// The view is hidden, stripped of its children and destroyed; it must not be used
			// after destroy().
			this.tongjiwebview.setVisibility(View.GONE);
			this.tongjiwebview.removeAllViews();
			this.tongjiwebview.destroy();
		}
		// Clears the window manager held by the WebView's static config callback.
		Common.setConfigCallback(null);// 释放内存
	}

	@Event(type = View.OnClickListener.class, value = { R.id.titlerightbtn })
	private void onMsgClick(View v) {
		Intent intent = new Intent(this.context, AlarmMsgActivity.class);
		// SINGLE_TOP reuses the alarm message activity when it is already at the top of the stack
		// instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.startActivity(intent);
	}
	@Event(type = View.OnClickListener.class, value = { R.id.titleleftbtn })
	private void onBackClick(View v) {
		// The URL is read right after the goBack request; onPageFinished checks the button again
		// once the earlier page has loaded.
		this.tongjiwebview.goBack();
		if(this.tongjiwebview!=null&&this.tongjiwebview.getUrl().indexOf("mobReport_main.htm")<0){
			this.titleleftbtn.setVisibility(View.VISIBLE);
		}else{
			this.titleleftbtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		// Shows the loading dialog on every resume; the WebView callbacks set in InitView close
		// it.
		this.loading(this.context, this.context.getString(R.string.indexload));
		// 加载报表页面
		if (this.tongjiwebview != null) {
			// Reloading on every resume brings the report up to date each time the fragment comes
			// back into view.
			this.tongjiwebview.post(new Runnable() {
				@Override
				public void run() {
					TongjiFragment.this.tongjiwebview
							.loadUrl(Path.REPORT + "?type=android");
				}
			});
		}
		super.onResume();
	}
}
