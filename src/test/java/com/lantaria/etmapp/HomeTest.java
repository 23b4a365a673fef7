package com.lantaria.etmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lantaria.etmapp.app.activity.JianKongActivity;
import com.lantaria.etmapp.app.activity.LoginActivity;
import com.lantaria.etmapp.app.base.MainActivity;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.interfaces.MainJsInterface;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 首页: 从桌面启动, 网页桥 jiankongandroid, 保存的登录自动登录 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Before
	public void setUp() {
		Jobs.fresh();
	}

	static MainActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		shadowOf(main.getMainLooper()).idle();
		return main;
	}

	static MainJsInterface bridge(MainActivity main) {
		WebView web = main.findViewById(R.id.mainwebview);
		return (MainJsInterface) shadowOf((android.webkit.WebView) web.getView())
				.getJavascriptInterface("jiankongandroid");
	}

	@Test
	public void launcherLoadsHomePageFromServer() {
		MainActivity main = launch();
		WebView web = main.findViewById(R.id.mainwebview);
		assertEquals("http://127.0.0.1:8089/etmgps/mobile/index.html?type=android", web.getUrl());
		assertEquals("首页", ((TextView) main.findViewById(R.id.title)).getText().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void bridgeOpensLoginOrMonitorAndSetsTitle() {
		MainActivity main = launch();
		MainJsInterface js = bridge(main);
		js.jiankong();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		GlobalData.type = 1;
		js.jiankong();
		assertEquals(JianKongActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		js.hrefPage("统计报表");
		shadowOf(main.getMainLooper()).idle();
		assertEquals("统计报表", ((TextView) main.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void savedLoginLogsInByItself() {
		RuntimeEnvironment.getApplication().getSharedPreferences("SERVERDATA", 0).edit()
				.putString("login_serverip", "127.0.0.1").putString("login_name", "admin")
				.putString("login_pass", "123456").putInt("login_type", 1).commit();
		final MainActivity main = launch();
		Jobs.waitUntil(() -> GlobalData.user != null);
		assertEquals("admin", GlobalData.user.getName());
		assertEquals(1, GlobalData.type);
		assertEquals(JianKongActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
