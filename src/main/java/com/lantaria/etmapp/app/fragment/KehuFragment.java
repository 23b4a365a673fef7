/*
 * Shows the client tree web page in a WebView, with a message button in the title bar. InitView
 * configures the WebView once and loads the page, keeping a loading dialog up until the page
 * reports full progress or an error. InitData registers a fresh broadcast receiver for
 * "push.kehu.msg". It runs right after the view is created and again each time the page finishes
 * loading. UpdateNodeChecked lets other code call the page's UpdateNodeChecked script function,
 * and onDestroy unregisters the receiver and destroys the WebView.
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

@ContentView(R.layout.fragment_kehu)
@SuppressLint("JavascriptInterface")
public class KehuFragment extends BaseFragment {
	private Context context;
	@ViewInject(R.id.titleleftbtn)
	private ImageView titleleftbtn;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.titlerightlinear)
	private LinearLayout titlerightlinear;
	@ViewInject(R.id.titlerightbtn)
	private ImageView titlerightbtn;
	@ViewInject(R.id.client_tree_webview)
	private WebView clienttreewebview;
	private WebSettings ws;
	/**
	 * Makes InitView configure and load the WebView only once per fragment instance.
	 */
	private boolean iswebviewload = false;
	private GlobalBroadcast kehubroadcast;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		InitView();
		InitData();
	}

	public void InitView() {
		if (!iswebviewload) {
			iswebviewload = true;
			title.setText(context.getString(R.string.jiankong_kehu));
			titlerightbtn.setBackgroundResource(R.drawable.message);
			loading(context, context.getString(R.string.indexload));// 弹出加载提示
			try {
				// Sets software rendering through a reflective setLayerType call; any failure,
				// such as a missing method, is ignored silently.
				Method method = WebView.class.getMethod("setLayerType", int.class, Paint.class);
				method.setAccessible(true);
				method.invoke(clienttreewebview, View.LAYER_TYPE_SOFTWARE, null);
			} catch (Exception e) {
			}
			ws = clienttreewebview.getSettings();
			ws = Common.InitWebSetting(ws);
			// Opens the page at 35 percent zoom.
			clienttreewebview.setInitialScale(35);
			clienttreewebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			// Page scripts reach this Java object under the name clienttree.
			clienttreewebview.addJavascriptInterface(new ClientTreeJsInterface(getActivity()), "clienttree");
			// Network images stay blocked until two seconds after setup, so the rest of the page
			// loads before them.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ws.setBlockNetworkImage(false);
				}
			}, 2000);
			// Posting puts the load on the WebView's queue, behind the setup done here.
			clienttreewebview.post(new Runnable() {
				@Override
				public void run() {
					clienttreewebview.loadUrl(Path.CLIENTTREE);
				}
			});
			clienttreewebview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning false lets the WebView follow links itself.
					return false;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					dismisssDialog();
				}
			});
			clienttreewebview.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// At full progress the receiver is registered again and the loading dialog
					// closes; this repeats if progress reaches 100 again.
					if (newProgress == 100) {
						InitData();
						dismisssDialog();
					}
					super.onProgressChanged(view, newProgress);
				}
			});
		}
	}

	public void UpdateNodeChecked(final Long terid) {
		if (clienttreewebview != null) {
			clienttreewebview.post(new Runnable() {
				@Override
				public void run() {
					// For terid 42 this runs javascript:UpdateNodeChecked(42); a null terid passes
					// null to the script.
					clienttreewebview.loadUrl("javascript:UpdateNodeChecked(" + String.valueOf(terid) + ")");
				}
			});
		}
	}

	public void InitData() {
		// On the first call kehubroadcast is still null.
		GlobalBroadcast.unRegisterReciver(context, kehubroadcast);// 网页加载完成会再次调用: 先注销上一次注册的广播
		kehubroadcast = new GlobalBroadcast();
		// The receiver is handed titlerightlinear, the title bar's right-hand layout.
		GlobalBroadcast.registerReciver(context, kehubroadcast, "push.kehu.msg");
		if (kehubroadcast != null) {
			kehubroadcast.setMessage(titlerightlinear);
		}
	}

	@Event(type = View.OnClickListener.class, value = { R.id.titlerightbtn })
	private void onMsgClick(View v) {
		Intent intent = new Intent(context, AlarmMsgActivity.class);
		// SINGLE_TOP reuses the alarm message screen if it is already on top rather than stacking
		// a copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	void updateByHandler(Message msg) {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// super closes any loading dialog first; then the receiver is unregistered and the WebView
		// is hidden, emptied and destroyed to free its resources.
		super.onDestroy();
		GlobalBroadcast.unRegisterReciver(context, kehubroadcast);
		if (clienttreewebview != null) {
			clienttreewebview.setVisibility(View.GONE);
			clienttreewebview.removeAllViews();
			clienttreewebview.destroy();
		}
	}
}
