/*
 * Runs as a plain Java program. main sets Robolectric system properties and the server base
 * address in etm.server, runs the single start test through JUnitCore, prints failure traces and
 * exits with 0 on success or 1 otherwise. start resets state with Jobs.fresh, builds MainActivity
 * from the package's launch intent as the launcher would, drains the main looper and prints the
 * launched class, the title text and the web view's URL.
 */
package com.lantaria.etmapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lantaria.etmapp.app.base.MainActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 启动器 (不是测试): 先起服务器替身, 再像 Android 那样从桌面启动 MainActivity, 打印首屏
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	public static void main(String[] args) {
		// The properties must be set before JUnitCore starts the Robolectric runner, which reads
		// them when it sets up the environment.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		System.setProperty("etm.server", "http://127.0.0.1:8089/");
		Result r = JUnitCore.runClasses(AppStart.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		Jobs.fresh();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Drains work the activity posted during setup, so the title and page URL printed are the
		// ones it loads.
		shadowOf(main.getMainLooper()).idle();
		System.out.println("首屏: " + launch.getComponent().getClassName());
		System.out.println("标题: " + ((TextView) main.findViewById(R.id.title)).getText());
		System.out.println("网页: " + ((WebView) main.findViewById(R.id.mainwebview)).getUrl());
	}
}
