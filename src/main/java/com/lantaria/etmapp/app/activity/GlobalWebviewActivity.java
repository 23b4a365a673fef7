/*
 * Builds a page URL from the launching Intent and the current login, then shows that page in a
 * Tencent smtt WebView with a loading dialog. onCreate calls InitData before InitView, so the
 * static url already has its query string when the posted loadUrl runs. InitData picks the session
 * source from GlobalData.type: 1 uses GlobalData.user and 2 uses GlobalData.term. The page type
 * extra (1001 to 1004) then decides which parameters are appended. A GlobalBroadcast receiver is
 * registered for "push.globalwebview.msg" in InitView and unregistered in onDestroy.
 */
package com.lantaria.etmapp.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.broadcast.GlobalBroadcast;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.global.Common;
import com.lantaria.etmapp.app.interfaces.GlobalWebViewInterface;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通用webview页面,如在线交流,视频点播等
 * 
 * @注意（1）定义:接收外部进来参数。(2)给个类型进来
 * 
 */
@ContentView(R.layout.activity_global_webview)
public class GlobalWebviewActivity extends BaseActivity {
	private Context context;
	/**
	 * Holds the page type read from the "type" extra, default 0; a value outside 1001-1004 leaves
	 * url exactly as passed in.
	 */
	private static int pagetype = 0;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.titlerightlinear)
	private LinearLayout titlerightlinear;

	@ViewInject(R.id.titleleftbtn)
	private ImageView titleleftbtn;
	@ViewInject(R.id.titlerightbtn)
	private ImageView titlerightbtn;

	@ViewInject(R.id.globalwebview)
	private WebView globalwebview;

	/**
	 * These fields are static, so every instance shares them; each InitData overwrites them from
	 * its own Intent.
	 */
	private static String url;
	private static String taskname;
	private static String datestr;
	private WebSettings ws;
	private GlobalBroadcast globalwebviewbroadcast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		InitData();
		InitView();
	}

	public void InitView() {
		loading(context, context.getString(R.string.indexload));
		titleleftbtn.setBackgroundResource(R.drawable.back);
		titlerightbtn.setBackgroundResource(R.drawable.message);

		// Switches the WebView to a software layer through reflection; any exception is swallowed,
		// so the page still loads if the call fails.
		try {
			Method method = WebView.class.getMethod("setLayerType", int.class,
					Paint.class);
			method.setAccessible(true);
			method.invoke(globalwebview, View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
		}
		ws = globalwebview.getSettings();
		ws = Common.InitWebSetting(ws);
		globalwebview.setInitialScale(35);
		globalwebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// Exposes GlobalWebViewInterface to the page's JavaScript as "globalandroid", constructed
		// with this context and the title view.
		globalwebview.addJavascriptInterface(new GlobalWebViewInterface(
				context, title), "globalandroid");

		// Re-enables network image loading 2000 ms after setup, whether or not the page has
		// finished by then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ws.setBlockNetworkImage(false);
			}
		}, 2000);
		// Posting defers loadUrl to the view's message queue; url is already final because
		// InitData ran earlier in onCreate.
		globalwebview.post(new Runnable() {
			@Override
			public void run() {

				globalwebview.loadUrl(url);

			}
		});

		globalwebview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every navigation inside this WebView.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The dialog can be dismissed from three places: error, page finished, or progress
				// reaching 100.
				dismisssDialog();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dismisssDialog();
				super.onPageFinished(view, url);
			}
		});
		globalwebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					dismisssDialog();
				}

				super.onProgressChanged(view, newProgress);
			}
		});
		globalwebviewbroadcast = new GlobalBroadcast();
		globalwebviewbroadcast.registerReciver(context, globalwebviewbroadcast,
				"push.globalwebview.msg");
		if (null != globalwebviewbroadcast) {
			// Hands the right title container to the receiver.
			globalwebviewbroadcast.setMessage(titlerightlinear);
		}
	}

	public void InitData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		taskname = intent.getStringExtra("taskname");
		pagetype = intent.getIntExtra("type", 0);
		// Sets the title through the xUtils task manager, using the "taskname" extra, which may be
		// null.
		x.task().post(new Runnable() {

			@Override
			public void run() {
				title.setText(taskname);

			}
		});

		/* 参数配置 */
		if (GlobalData.type == 1) {
			String vhcname;
			if (null != GlobalData.user.getId()) {
				switch (pagetype) {
				/* 实时监控 */
				case 1001:
					vhcname = "";
					// If encoding the terminal name throws, vhcName is sent empty.
					try {
						vhcname = URLEncoder.encode(
								GlobalData.selectter.getTername(), "UTF-8");
					} catch (Exception e) {

					}
					// "?" is appended unconditionally, so the incoming url must not already have a
					// query. For example, "live.html" with user 7 becomes
					// "live.html?type=android&userid=7&token=...".
					url = url + "?type=android&userid="
							+ GlobalData.user.getId() + "&token="
							+ GlobalData.user.getToken() + "&vhcId="
							+ GlobalData.selectter.getId() + "&serverid="
							+ GlobalData.user.getServerid() + "&mobileid="
							+ GlobalData.selectter.getMobileid() + "&vhcName="
							+ vhcname;
					break;
				/* 在线交流 */
				case 1002:
					url = url + "?type=android&userid="
							+ GlobalData.user.getId() + "&token="
							+ GlobalData.user.getToken() + "&simcode="
							+ GlobalData.selectter.getTersim();
					break;
				/* 视频回放 */
				case 1003:
					url = url + "?type=android&userid="
							+ GlobalData.user.getId() + "&token="
							+ GlobalData.user.getToken() + "&vhcId="
							+ GlobalData.selectter.getId() + "&serverid="
							+ GlobalData.user.getServerid();
					break;
				/* 历史轨迹 */
				case 1004:
					// The "date" extra is read only for page type 1004; if it is missing, Java
					// concatenation writes "datestr=null".
					datestr = intent.getStringExtra("date");
					url = url + "?type=android&" + "userid="
							+ GlobalData.user.getId() + "&" + "clientidid="
							+ GlobalData.user.getClientid() + "&token="
							+ GlobalData.user.getToken() + "&vhcId="
							+ GlobalData.selectter.getId() + "&serverid="
							+ GlobalData.user.getServerid() + "&datestr="
							+ datestr + "&hositorytotal=" + 1;
					break;
				default:
					break;
				}
			}
		} else if (GlobalData.type == 2) {

			if (null != GlobalData.term.getId()) {
				String vhcname;
				switch (pagetype) {
				/* 实时监控 */
				case 1001:
					vhcname = "";
					try {
						vhcname = URLEncoder.encode(
								GlobalData.selectter.getTername(), "UTF-8");
					} catch (Exception e) {

					}
					// In terminal mode, userid (and clientidid for 1004) is sent as the literal
					// text "null".
					url = url + "?type=android&userid=" + "null" + "&token="
							+ GlobalData.term.getToken() + "&vhcId="
							+ GlobalData.selectter.getId() + "&serverid="
							+ GlobalData.term.getServerid() + "&mobileid="
							+ GlobalData.selectter.getMobileid() + "&vhcName="
							+ vhcname;
					break;
				case 1002:// 在线交流
					url = url + "?type=android&userid=" + "null" + "&token="
							+ GlobalData.term.getToken() + "&simcode="
							+ GlobalData.selectter.getTersim();
					break;
				case 1003:
					url = url + "?type=android&userid=" + "null" + "&token="
							+ GlobalData.term.getToken() + "&vhcId="
							+ GlobalData.selectter.getId() + "&serverid="
							+ GlobalData.term.getServerid();
					break;
				case 1004:
					datestr = intent.getStringExtra("date");
					url = url + "?type=android&" + "userid=" + "null" + "&"
							+ "clientidid=" + "null" + "&token="
							+ GlobalData.term.getToken() + "&vhcId="
							+ GlobalData.selectter.getId() + "&serverid="
							+ GlobalData.term.getServerid() + "&datestr="
							+ datestr + "&hositorytotal=" + 1;
					break;
				default:
					break;
				}
			}
		}

	}

	@Event(value = R.id.titleleftlinear, type = View.OnClickListener.class)
	private void onBackClick(View view) {
		// The title back button steps back through WebView history first and only leaves the
		// activity when there is no history.
		if (globalwebview != null && globalwebview.canGoBack()) {
			globalwebview.goBack();
		} else {
			onBackPressed();
		}
	}

	protected void onPause() {
		super.onPause();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same rule; returning true consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && globalwebview.canGoBack()) {
			globalwebview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onStop() {
		super.onStop();

	}

	protected void onDestroy() {
		// The receiver is unregistered before the WebView is hidden, stripped of child views and
		// destroyed.
		globalwebviewbroadcast.unRegisterReciver(context,
				globalwebviewbroadcast);
		super.onDestroy();
		if (globalwebview != null) {
			globalwebview.setVisibility(View.GONE);
			globalwebview.removeAllViews();
			globalwebview.destroy();
		}

	}

	/**
	 * Empty: this page processes no handler messages.
	 */
	void updateByHandler(Message msg) {

	}

	@Event(value = R.id.titlerightbtn, type = View.OnClickListener.class)
	private void onMsgClick(View view) {
		// Opens the alarm message screen; FLAG_ACTIVITY_SINGLE_TOP reuses it if it is already on
		// top.
		Intent intent = new Intent(context, AlarmMsgActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
