/*
 * Home screen: shows the server's start page in an X5 WebView and tries to log in again with
 * credentials saved in the SERVERDATA preferences. Login results come back as handler messages to
 * updateByHandler. A successful login stores the user or terminal, saves the preferences and opens
 * JianKongActivity. The page gets the logged-in object as JSON by calling its LoginResult
 * function. The title bar's left button either steps back in the page history or opens the login
 * or user screen, depending on GlobalData.type. Baidu navigation is initialised only when external
 * storage is mounted and the app folder can be made there.
 */
package com.lantaria.etmapp.app.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.activity.AlarmMsgActivity;
import com.lantaria.etmapp.app.activity.JianKongActivity;
import com.lantaria.etmapp.app.activity.LoginActivity;
import com.lantaria.etmapp.app.activity.UserInfoActivity;
import com.lantaria.etmapp.app.beans.GeRenSheZhiBean;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.beans.UserBean;
import com.lantaria.etmapp.app.broadcast.GlobalBroadcast;
import com.lantaria.etmapp.app.code.MessageCode;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.data.Path;
import com.lantaria.etmapp.app.db.LoginDb;
import com.lantaria.etmapp.app.factory.EtmFactory;
import com.lantaria.etmapp.app.global.Common;
import com.lantaria.etmapp.app.interfaces.MainJsInterface;
import com.lantaria.etmapp.app.utils.ToastUtils;
import com.lantaria.etmapp.app.views.DialogUi;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.lang.reflect.Method;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.activity_main)
@SuppressLint({ "NewApi", "WorldReadableFiles" })
public class MainActivity extends BaseActivity {
	@ViewInject(R.id.mainwebview)
	private WebView mainview;
	private Context context;
	@ViewInject(R.id.titleleftbtn)
	private ImageView titleleftbtn;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.titlerightbtn)
	private ImageView titlerightbtn;
	@ViewInject(R.id.titlerightlinear)
	private LinearLayout titlerightlinear;
	// Static, so only one GlobalBroadcast is registered per process. onDestroy nulls it so the
	// next MainActivity registers a fresh one.
	private static GlobalBroadcast mainbroadcast;
	private Dialog errordialog;
	private SharedPreferences spf;
	// Static and assigned in loginIn. Login results are saved through it in updateByHandler.
	private static SharedPreferences.Editor editor;
	private GeRenSheZhiBean geRenSheZhiBean;
	private WebSettings ws;
	private final static String KEY = "SERVERDATA";
	// Filled by loginIn only when GlobalData.type is 0. updateByHandler stamps these onto the
	// returned user or terminal.
	private static String ip, name, pass;
	private static int type;
	private String authinfo = null;
	private static final String APP_FOLDER_NAME = "etmapp";
	private String mSDCardPath = null;
	private static final String[] authBaseArr = {
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			android.Manifest.permission.ACCESS_FINE_LOCATION };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so it may use only preferences and the handler field, not
		// views injected by the base class.
		loginIn();
		super.onCreate(savedInstanceState);
		context = MainActivity.this;
		InitView();
		InitData();		
		if (initDirs()) {
			initNavi();
		}
	}

	public void InitView() {
		// Shown here and dismissed when the page reaches 100 percent progress or fails to load.
		loading(context, context.getString(R.string.indexload));
		title.setText(context.getString(R.string.indextitle));
		titleleftbtn.setBackgroundResource(R.drawable.login);
		titlerightbtn.setBackgroundResource(R.drawable.message);
		// 通过反射将WebView设为软件渲染
		try {
			// Looked up by reflection with a Paint argument; any failure is swallowed and the view
			// keeps its default layer type.
			Method m = WebView.class.getMethod("setLayerType", int.class,
					Paint.class);
			m.setAccessible(true);
			m.invoke(mainview, View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
		}
		ws = mainview.getSettings();
		ws = Common.InitWebSetting(ws);
		mainview.setInitialScale(35);
		mainview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Pages reach MainJsInterface under the JavaScript name jiankongandroid; it is given the
		// title views so the page can change them.
		mainview.addJavascriptInterface(new MainJsInterface(context,
				titleleftbtn, title), "jiankongandroid");
		// Lets network images load 2000 ms after setup, whatever Common.InitWebSetting configured
		// for them.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ws.setBlockNetworkImage(false);
			}
		}, 2000);

		// Posted so the start page loads once the view is attached and its message queue runs.
		mainview.post(new Runnable() {
			@Override
			public void run() {
				mainview.loadUrl(Path.SHOUYE);
			}
		});

		mainview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The previous errordialog is passed in and the returned dialog replaces it; its
				// refresh button reloads the start page through refreshwebviewclick.
				errordialog = DialogUi.createErrorLoadingDialog(context,
						refreshwebviewclick, errordialog);
				dismisssDialog();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				// Any request whose URL contains index.htm resets the title bar. The update goes
				// through x.task() because it touches views from inside the WebView callback.
				if (url.indexOf("index.htm") > -1) {
					x.task().post(new Runnable() {
						@Override
						public void run() {
							titleleftbtn.setBackgroundResource(R.drawable.login);
							title.setText(context
									.getString(R.string.indextitle));
						}
					});
				}
				return super.shouldInterceptRequest(view, url);
			}
		});
		mainview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					dismisssDialog();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// Keeps the view reachable through GlobalData for code outside this activity.
		GlobalData.mainview = mainview;
	}

	View.OnClickListener refreshwebviewclick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mainview.post(new Runnable() {
				@Override
				public void run() {
					mainview.loadUrl(Path.SHOUYE);
				}
			});
			if (errordialog != null)
				errordialog.cancel();
		}
	};

	public void InitData() {
		// A nonzero GlobalData.type means someone is already logged in, so the page is given the
		// current user or terminal.
		if (GlobalData.type != 0) {
			saveTerOrUser(GlobalData.type);
		}

		if (mainbroadcast == null) {
			mainbroadcast = new GlobalBroadcast();
			// Binding to this instance's handler routes pushed messages into updateByHandler.
			mainbroadcast.setHandler(handler);
			GlobalBroadcast.registerReciver(context, mainbroadcast,
					"push.main.msg");
		}
		if (mainbroadcast != null) {
			// Runs on every call, even when the receiver was created earlier.
			mainbroadcast.setMessage(titlerightlinear);
		}
	}

	@SuppressWarnings("deprecation")
	public void loginIn() {
		editor = getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		spf = getSharedPreferences(KEY, Context.MODE_PRIVATE);
		if (GlobalData.type == 0) {
			ip = spf.getString("login_serverip", "");
			name = spf.getString("login_name", "");
			pass = spf.getString("login_pass", "");
			type = spf.getInt("login_type", 0);
			// Sets the server address even when the saved one is empty, before deciding whether to
			// log in.
			Path.setServerip(ip);
			// Auto-login needs all three saved strings non-empty and a nonzero type; with type 0
			// or a missing password nothing is sent.
			if (!ip.isEmpty() && !name.isEmpty() && !pass.isEmpty()
					&& type != 0) {
				EtmFactory.getLoginInterface()
						.LoginIn(handler, ip, name, pass, type);
			}
		}
	}

	private void initNavi() {
		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME,
				new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						MainActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}

					public void initSuccess() {
						// Navigation settings can only be applied after the engine reports
						// success.
						initSetting();
					}

					public void initStart() {
					}

					public void initFailed() {
						Toast.makeText(context, "百度导航引擎初始化失败",
								Toast.LENGTH_SHORT).show();
					}
				}, null, null, null);
	}

	private void initSetting() {
		BNaviSettingManager
				.setShowTotalRoadConditionBar(1);
		BNaviSettingManager
				.setVoiceMode(1);
		BNaviSettingManager
				.setRealRoadCondition(1);
		BNRouteGuideManager.getInstance().showCustomizedLayer(false);
	}

	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		// Returns false when external storage is not mounted, so initNavi is skipped. Otherwise
		// false comes only from mkdir throwing.
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	private boolean hasBasePhoneAuth() {
		PackageManager pm = this.getPackageManager();
		for (String auth : authBaseArr) {
			if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	@Event(type = View.OnClickListener.class, value = R.id.titleleftbtn)
	private void onLoginClick(View view) {
		// Outside the index page the button acts as back; on it, the button opens the account
		// screens.
		if (mainview.getUrl().indexOf("index.htm") < 0) {
			mainview.goBack();
		} else {
			x.task().post(new Runnable() {
				@Override
				public void run() {
					titleleftbtn.setBackgroundResource(R.drawable.login);
					title.setText(context.getString(R.string.indextitle));
				}
			});
			// Type 0 means not logged in: LoginActivity is opened with request code 1, otherwise
			// UserInfoActivity.
			if (GlobalData.type == 0) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, 1);
			} else {
				Intent intent = new Intent(context, UserInfoActivity.class);
				startActivity(intent);
			}
		}
	}

	@Event(type = View.OnClickListener.class, value = R.id.titlerightbtn)
	private void onMsgClick(View view) {
		Intent intent = new Intent(context, AlarmMsgActivity.class);
		// SINGLE_TOP reuses an AlarmMsgActivity already at the top instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	private boolean isExit = false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mainview.canGoBack()) {
			// Queued with post, so the page gets the user JSON after goBack has been issued below.
			mainview.post(new Runnable() {
				@Override
				public void run() {
					mainview.loadUrl("javascript:LoginResult("
							+ new Gson().toJson(GlobalData.user) + ")");
				}
			});
			isExit = false;
			mainview.goBack();
			return true;
		} else {
			// Without page history, Back goes to BaseActivity's key handling.
			return super.onKeyDown(keyCode, event);
		}
	}

	long firstTime = 0;

	private void exit() {
		long secondTime = System.currentTimeMillis();
		// A second call within 2000 ms of the last one exits. For example, calls at 0 ms and 1500
		// ms end the process, while calls at 0 ms and 2500 ms only show the toast again and
		// restart the window.
		if (secondTime - firstTime > 2000) {
			isExit = false;
		} else {
			isExit = true;
		}
		if (!isExit) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			firstTime = secondTime;
		} else {
			finish();
			System.exit(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Clears the static receiver so a later MainActivity registers its own with its own
		// handler.
		GlobalBroadcast.unRegisterReciver(context, mainbroadcast);
		mainbroadcast = null;
		super.onDestroy();
		// The view is hidden and emptied before destroy is called on it.
		if (mainview != null) {
			mainview.setVisibility(View.GONE);
			mainview.removeAllViews();
			mainview.destroy();
		}
	}

	@Override
	void updateByHandler(Message msg) {
		// Runs for every message that reaches the handler, so the loading dialog closes even for
		// codes not handled below.
		dismisssDialog();
		switch (msg.what) {
		case MessageCode.LOGIN_SUCESS: {
			UserBean user = (UserBean) msg.obj;
			if (user != null) {
				// The server's object is given the address, password and type read in loginIn
				// before it is saved.
				user.setServerip(ip);
				user.setUserpass(pass);
				user.setUsertype(type);
				Path.setServerip(user.getServerip());
				LoginDb.getInterface("userbean").saveUser(user);
				Common.saveUserSharedPreferences(user, editor, mainview);
				Intent intent = new Intent(context, JianKongActivity.class);
				context.startActivity(intent);
				// The push id is uploaded only when it is non-null and non-empty; the terminal
				// branch uploads none.
				if (GlobalData.pushId != null && !GlobalData.pushId.equals("")) {
					EtmFactory.getServerInterface().UploadPushId(handler,
							GlobalData.pushId);
				}
			}
			break;
		}
		case MessageCode.LOGIN_FAIL:
			ToastUtils.showToast(context, context.getString(R.string.loginfail));
			break;
		case MessageCode.TERLOGIN_SUCESS: {
			TerminalBean ter = (TerminalBean) msg.obj;
			if (ter != null) {
				ter.setServerip(ip);
				ter.setUserpass(pass);
				ter.setUsertype(type);
				Path.setServerip(ter.getServerip());
				LoginDb.getInterface("terminalbean").saveTerminal(ter);
				Common.saveTermSharedPreferences(ter, editor, mainview);
				Intent intent = new Intent(context, JianKongActivity.class);
				context.startActivity(intent);
			}
			break;
		}
		case 1004:
			// Rebuilds the web view setup, which also shows the loading dialog again and reloads
			// the start page.
			InitView();
			break;
		default:
			break;
		}
	}

	// The parameter shadows the static type field. 1 sends GlobalData.user, 2 sends
	// GlobalData.term, and any other value sends nothing.
	public void saveTerOrUser(final int type) {
		mainview.post(new Runnable() {
			@Override
			public void run() {
				if (type == 1) {
					mainview.loadUrl("javascript:LoginResult("
							+ new Gson().toJson(GlobalData.user) + ")");
				} else if (type == 2) {
					mainview.loadUrl("javascript:LoginResult("
							+ new Gson().toJson(GlobalData.term) + ")");
				}
			}
		});
	}
}
