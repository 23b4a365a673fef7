/*
 * Robolectric tests for the home screen. launch starts MainActivity from the launch intent as the
 * launcher does, records its controller in Jobs.homes for tearDown, and drains the main looper;
 * bridge reaches the page's jiankongandroid interface. The tests check the first page and title,
 * that the bridge sets the title and opens login or monitoring depending on login state, and that
 * credentials saved in shared preferences log in without user input.
 */
package com.lantaria.etmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import com.lantaria.etmapp.app.activity.JianKongActivity;
import com.lantaria.etmapp.app.activity.LoginActivity;
import com.lantaria.etmapp.app.base.MainActivity;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.interfaces.MainJsInterface;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 首页: 从桌面启动, 网页桥 jiankongandroid, 保存的登录自动登录 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Before
	public void setUp() {
		Jobs.fresh();
	}

	@After
	public void tearDown() {
		Jobs.closeHomes();
	}

	static MainActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, launch).setup();
		// Recording the controller lets Jobs.closeHomes destroy this activity after the test.
		Jobs.homes.add(home);
		shadowOf(home.get().getMainLooper()).idle();
		return home.get();
	}

	static MainJsInterface bridge(MainActivity main) {
		WebView web = main.findViewById(R.id.mainwebview);
		// The interface is registered on the wrapped Android WebView, so the shadow of that view
		// is asked for it.
		return (MainJsInterface) shadowOf((android.webkit.WebView) web.getView())
				.getJavascriptInterface("jiankongandroid");
	}

	@Test
	public void launcherLoadsHomePageFromServer() {
		// 7.0 起的系统: 别的应用可读写的配置 (MODE_WORLD_*) 直接抛异常
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		MainActivity main = launch();
		WebView web = main.findViewById(R.id.mainwebview);
		assertEquals("http://127.0.0.1:8089/etmgps/mobile/index.html?type=android", web.getUrl());
		assertEquals("首页", ((TextView) main.findViewById(R.id.title)).getText().toString());
		// A plain launch with no saved login starts no other screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void bridgeOpensLoginOrMonitorAndSetsTitle() {
		// 用户退出过应用 (首页关掉), 同一进程里再从桌面打开
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		MainActivity main = launch();
		MainJsInterface js = bridge(main);
		// hrefPage sets the title to the string the page passes.
		js.hrefPage("统计报表");
		shadowOf(main.getMainLooper()).idle();
		assertEquals("统计报表", ((TextView) main.findViewById(R.id.title)).getText().toString());
		js.jiankong();
		// Not logged in, the monitoring entry sends the user to the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// 登录后首页重新加载
		Jobs.loggedIn("admin", "123456", 1);
		// After login the page is reloaded, which puts the title back to the home title.
		assertEquals("首页", ((TextView) main.findViewById(R.id.title)).getText().toString());
		js.jiankong();
		assertEquals(JianKongActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void savedLoginLogsInByItself() {
		// The saved host, name, password and type (1, user) let MainActivity log in on launch.
		RuntimeEnvironment.getApplication().getSharedPreferences("SERVERDATA", 0).edit()
				.putString("login_serverip", "127.0.0.1").putString("login_name", "admin")
				.putString("login_pass", "123456").putInt("login_type", 1).commit();
		final MainActivity main = launch();
		Jobs.waitUntil(() -> GlobalData.user != null);
		assertEquals("admin", GlobalData.user.getName());
		assertEquals(1, GlobalData.type);
		// Once the automatic login succeeds, the monitoring screen is started without any tap.
		assertEquals(JianKongActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
