/*
 * Static helpers shared across the app. The two login methods write credentials to
 * SharedPreferences, set the GlobalData user fields and pass the logged-in bean to the page's
 * LoginResult script function. InitWebSetting applies one fixed WebSettings setup. requestToObject
 * and requestToList send a POST through xUtils, parse the JSON into a result bean and report back
 * to a Handler with the caller's success or fail message code, updating GlobalData.timestamp on
 * the way. The remaining methods broadcast the pending alarm count to several screens and clear a
 * static WebView reference by reflection.
 */
package com.lantaria.etmapp.app.global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.lantaria.etmapp.app.beans.ListResultBean;
import com.lantaria.etmapp.app.beans.ObjectResultBean;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.beans.UserBean;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.utils.GsonUtils;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * app公共方法类定义
 * 
 * 
 */
public class Common {
	/**
	 * 用户登录成功后用户信息储存
	 * 
	 * @param user
	 *            用户信息类
	 * @param editor
	 *            xml存储文件信息编辑对象
	 * @param mainview
	 *            绑定数据的webview
	 */
	public static void saveUserSharedPreferences(UserBean user, SharedPreferences.Editor editor,
			final WebView mainview) {
		// The per-user keys are committed first; the login_* keys below are committed separately.
		editor.putString("user_serverip", user.getServerip());
		editor.putString("user_name", user.getName());
		editor.putString("user_pass", user.getUserpass());
		editor.commit();

		// 用于用户是否自动登录
		editor.putString("login_serverip", user.getServerip());
		// saveTermSharedPreferences writes the same login_* keys, so whichever kind logged in last
		// wins, and login_type records which kind it was.
		editor.putString("login_name", user.getName());
		editor.putString("login_pass", user.getUserpass());
		editor.putInt("login_type", user.getUsertype());
		editor.commit();

		// 赋值给GlobalData变量
		GlobalData.user = user;
		GlobalData.type = user.getUsertype();

		// 赋值给js，进行登录成功后的方法解析
		if (mainview != null && user != null) {
			final UserBean user_ = user;
			// The script runs on the view's thread; Gson turns the bean into a JSON object literal
			// that becomes the single argument, as in javascript:LoginResult({...}).
			mainview.post(new Runnable() {
				@Override
				public void run() {
					mainview.loadUrl("javascript:LoginResult("
							+ new Gson().toJson(user_) + ")");
				}
			});
		}
	}

	/**
	 * 设备登录成功后设备信息储存
	 * 
	 * @param ter
	 *            设备信息类
	 * @param editor
	 *            xml存储文件信息编辑对象
	 * @param mainview
	 *            绑定数据的webview
	 */
	public static void saveTermSharedPreferences(TerminalBean ter,
			SharedPreferences.Editor editor, final WebView mainview) {
		// Same layout as the user method, with ter_ keys in place of user_ keys.
		editor.putString("ter_serverip", ter.getServerip());
		editor.putString("ter_name", ter.getTername());
		editor.putString("ter_pass", ter.getUserpass());
		editor.commit();

		// 用于用户是否自动登录
		editor.putString("login_serverip", ter.getServerip());
		editor.putString("login_name", ter.getTername());
		editor.putString("login_pass", ter.getUserpass());
		editor.putInt("login_type", ter.getUsertype());
		editor.commit();

		// 赋值给GlobalData变量
		GlobalData.term = ter;
		GlobalData.type = ter.getUsertype();

		// 赋值给js，进行登录成功后的方法解析
		if (mainview != null && ter != null) {
			final TerminalBean ter_ = ter;
			mainview.post(new Runnable() {
				@Override
				public void run() {
					mainview.loadUrl("javascript:LoginResult("
							+ new Gson().toJson(ter_) + ")");
				}
			});
		}
	}

	/**
	 * 初始化WebSetting
	 * 
	 * @param ws
	 *            需要初始化的WebSettings
	 * @return WebSettings
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static WebSettings InitWebSetting(WebSettings ws) {
		// Changes the passed settings in place and returns the same object for assignment or
		// chaining.
		ws.setJavaScriptEnabled(true);// 支持javascript
		ws.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
		ws.setAllowFileAccess(true); // 设置允许访问文件数据
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容自适应屏幕
		ws.setSupportZoom(true); // 支持缩放
		ws.setBuiltInZoomControls(true); // 是否显示缩放按钮，默认false
		ws.setUseWideViewPort(true);// 设置此属性，可任意比例缩放 //将图片调整到适合webview的大小
		ws.setSupportMultipleWindows(true); // 支持多窗口
		ws.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		ws.setAppCacheEnabled(true); // 设置支持HTML5 Application Cache
		ws.setDatabaseEnabled(true); // 支持HTML database api
		ws.setDomStorageEnabled(true); // 设置支持DOM storage API
		ws.setGeolocationEnabled(true); // 设置支持Geolocation定位
		// Long.MAX_VALUE sets no practical limit on the application cache size.
		ws.setAppCacheMaxSize(Long.MAX_VALUE);// 设置最大缓存容量
		ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
		// LOAD_DEFAULT : 根据 cache-control 决定
		// LOAD_CACHE_ELSE_NETWORK : 无限时间缓存
		// LOAD_DEFAULT : 根据cache-control决定是否从网络上取数据。
		// LOAD_NO_CACHE : 不使用缓存，只从网络获取数据
		// LOAD_CACHE_ONLY 不使用网络，只读取本地缓存的数据
		ws.setRenderPriority(WebSettings.RenderPriority.HIGH); // 渲染优先级
		// With LOAD_NO_CACHE every load goes to the network, overriding the default of following
		// cache-control headers.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置缓存模式, 不使用缓存
		return ws;
	}

	/**
	 * 根据参数封装好后进行请求，通过handler返回结果对象
	 * 
	 * @param params
	 *            传入请求的参数名
	 * @param handler
	 *            消息处理对象
	 * @param cls
	 *            字段的类型
	 * @param success
	 *            成功
	 * @param fail
	 *            失败
	 */
	public static <T> void requestToObject(final Handler handler,
			RequestParams params, final Class<T> cls, final int success,
			final int fail) {

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {
				// Cancellation and transport errors both send an empty fail message, so the
				// handler cannot tell them apart from a server reply whose flag is false.
				handler.sendEmptyMessage(fail);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				handler.sendEmptyMessage(fail);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String content) {
				try {
					Message msg = new Message();
					ObjectResultBean<T> objbean = GsonUtils.json2Object(
							content, cls);
					// A true flag sends the success code with getData() as msg.obj; a false flag
					// sends fail with no object.
					if (objbean.isFlag()) {
						msg.what = success;
						msg.obj = objbean.getData();
					} else if (!objbean.isFlag()) {
						msg.what = fail;
					}
					// The global timestamp is only overwritten by a non-empty value; a null or
					// empty one keeps the previous timestamp.
					if (objbean.getTimestamp() != null&& objbean.getTimestamp().length() > 0) {
						GlobalData.timestamp = objbean.getTimestamp();
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Parse errors and any other exception while handling the reply are also
					// reported as fail.
					handler.sendEmptyMessage(fail);
				}
			}
		});
	}

	/**
	 * 根据参数封装好后进行请求，通过handler返回结果列表
	 * 
	 * @param params
	 *            传入请求的参数名
	 * @param handler
	 *            消息处理对象
	 * @param cls
	 *            字段的类型
	 * @param success
	 *            成功
	 * @param fail
	 *            失败
	 */
	public static <T> void requestToList(final Handler handler,
			RequestParams params, final Class<T> cls, final int success, final int fail) {

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {
				handler.sendEmptyMessage(fail);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				handler.sendEmptyMessage(fail);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String content) {
				try {
					// Same flow as requestToObject, except the JSON is parsed into a list result
					// whose data is a list of cls.
					ListResultBean<T> lb = GsonUtils.json2List(content, cls);
					Message msg = new Message();
					if (lb.isFlag()) {// 如果flag为true，将数据发送给handler
						msg.what = success;
						msg.obj = lb.getData();
					} else {
						msg.what = fail;
					}
					if (lb.getTimestamp() != null&& lb.getTimestamp().length() > 0) {
						GlobalData.timestamp = lb.getTimestamp();
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(fail);
				}
			}
		});
	}

	/**
	 * Sends seven broadcasts, one per screen action, each carrying the current size of
	 * GlobalData.push_teralarms as "count"; does nothing when the context is null.
	 */
	public static void SendMsgBroadcast(Context context) {
		if (context != null) {
			Intent pushintent = new Intent();
			pushintent.setAction("push.main.msg");
			pushintent.putExtra("count", GlobalData.push_teralarms.size());
			context.sendBroadcast(pushintent);

			pushintent = new Intent();
			pushintent.setAction("push.jiankong.msg");
			pushintent.putExtra("count", GlobalData.push_teralarms.size());
			context.sendBroadcast(pushintent);

			pushintent = new Intent();
			pushintent.setAction("push.globalwebview.msg");
			pushintent.putExtra("count", GlobalData.push_teralarms.size());
			context.sendBroadcast(pushintent);

			pushintent = new Intent();
			pushintent.setAction("push.tongji.msg");
			pushintent.putExtra("count", GlobalData.push_teralarms.size());
			context.sendBroadcast(pushintent);

			pushintent = new Intent();
			pushintent.setAction("push.trackparam.msg");
			pushintent.putExtra("count", GlobalData.push_teralarms.size());
			context.sendBroadcast(pushintent);

			pushintent = new Intent();
			pushintent.setAction("push.kehu.msg");
			pushintent.putExtra("count", GlobalData.push_teralarms.size());
			context.sendBroadcast(pushintent);

			pushintent = new Intent();
			pushintent.setAction("push.alarmmsg.msg");
			pushintent.putExtra("count", GlobalData.push_teralarms.size());
			context.sendBroadcast(pushintent);
		}
	}

	/**
	 * 通过反射将webview内部sConfigCallback的mWindowManager替换为传入的值，目的是释放内存
	 * 
	 * @param windowManager
	 *            要设置的WindowManager，传null则清空引用
	 * 
	 */
	public static void setConfigCallback(WindowManager windowManager) {
		try {
			// Walks the field types WebView.mWebViewCore, then mBrowserFrame, to reach the static
			// sConfigCallback; a missing field throws and the catch leaves everything unchanged.
			Field field = WebView.class.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame")
					.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			// A null target reads the static field's value.
			Object configCallback = field.get(null);
			// The callback may not exist yet; only then is its mWindowManager replaced, and
			// passing null clears it.
			if (configCallback != null) {
				field = field.getType().getDeclaredField("mWindowManager");
				field.setAccessible(true);
				field.set(configCallback, windowManager);
			}
		} catch (Exception e) {
		}
	}

}
