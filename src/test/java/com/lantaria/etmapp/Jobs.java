/*
 * Shared helpers for the Robolectric tests. fresh resets EtmServer, GlobalData, the static
 * database handles and other static fields the app keeps between tests in one process. logIn and
 * loggedIn sign in through LoginActivity as a user would, and waitUntil runs the main looper while
 * polling a condition. Tests call fresh in setUp before anything else, since the other helpers
 * rely on a started server and on x.app() pointing at the current test's Application.
 */
package com.lantaria.etmapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.lantaria.etmapp.app.activity.LoginActivity;
import com.lantaria.etmapp.app.activity.ServerActivity;
import com.lantaria.etmapp.app.base.MainActivity;

import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.db.BubbleDb;
import com.lantaria.etmapp.app.db.CallPoliceDb;
import com.lantaria.etmapp.app.db.LoginDb;
import com.lantaria.etmapp.app.db.MsgDb;
import com.lantaria.etmapp.app.db.SheZhiDb;
import com.lantaria.etmapp.app.fragment.JianKongFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import etmserver.EtmServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;
import org.xutils.x;

/**
 * 测试公用: 服务器替身, 清空登录状态, 等待 xUtils 的异步请求回到主线程
 */
public final class Jobs {
	/**
	 * Condition polled by waitUntil; a lambda returning true ends the wait.
	 */
	public interface Cond {
		boolean ok();
	}

	/** 测试打开的首页 (HomeTest.launch) */
	static final List<ActivityController<MainActivity>> homes = new ArrayList<>();

	/** 测试结束时关掉它打开的首页, 像用户退出应用 */
	public static void closeHomes() {
		// Each home goes through pause, stop and destroy in launch order, and the list is cleared
		// so the next test starts with none.
		for (ActivityController<MainActivity> home : homes)
			home.pause().stop().destroy();
		homes.clear();
	}

	public static void fresh() {
		EtmServer.start();
		// 前面的测试发出的请求: 等应答回到主线程 (按那个测试的状态处理完), 再清空状态
		waitUntil(() -> idle());
		// Reset runs only after the wait, so late responses to an earlier test are handled against
		// the old data, not the new test's.
		EtmServer.reset();
		GlobalData.ClearData();
		// Set to 0 explicitly so that loggedIn's wait for type 1 or 2 cannot pass on a value left
		// by an earlier test.
		GlobalData.type = 0;
		// 手机的外部存储是挂载的 (首页建目录, 启动导航引擎)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 同一进程里前面的测试留下的静态状态: 库的连接 (在上一个测试的数据目录里), 报警定位交给地图的报警
		JianKongFragment.terAlarmBean = null;
		// 服务器目录上次列出的省份和服务器 (静态): 不然列表一打开就有, 不等这次的应答
		ServerActivity.provinces = new ArrayList<>();
		ServerActivity.servers = new ArrayList<>();
		// Clearing each handle makes the next getInterface open its database again, inside the
		// data directory of the Application set just below.
		LoginDb.db = null;
		MsgDb.db = null;
		CallPoliceDb.db = null;
		SheZhiDb.db = null;
		BubbleDb.db = null;
		// xUtils 只记住第一个测试的 Application (x.app(), 库放在它的数据目录里): 换成这个测试的
		ReflectionHelpers.setStaticField(x.Ext.class, "app", RuntimeEnvironment.getApplication());
		try {
			// xUtils 丢掉 300ms 内的第二次点击 (防连点); 测试里的点击没有人手那么慢, 关掉这条
			Field f = Class.forName("org.xutils.view.EventListenerManager").getDeclaredField("AVOID_QUICK_EVENT_SET");
			// Allows reading the static field whatever its access modifier.
			f.setAccessible(true);
			((java.util.Set<?>) f.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			// A missing class or field fails the test rather than leaving the double-click filter
			// on.
			throw new AssertionError(e);
		}
	}

	/** xUtils 没有正在进行的请求, 主线程也没有待处理的消息 */
	static boolean idle() {
		// Reads xUtils' static HTTP executor by reflection; idle needs no running task, an empty
		// queue and an idle main looper.
		ThreadPoolExecutor pool = ReflectionHelpers.<PriorityExecutor>getStaticField(HttpTask.class, "HTTP_EXECUTOR")
				.getThreadPoolExecutor();
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
	}

	/** 像用户那样在登录界面登录: type 1 企业 (用户), 2 个人 (终端); 返回登录界面 */
	public static LoginActivity logIn(String name, String pass, int type) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Spinner spinner = login.findViewById(R.id.loginspinner);
		// Spinner positions count from 0, so type 1 selects position 0 and type 2 position 1.
		spinner.setSelection(type - 1);
		// Runs whatever the selection change posted before the fields are filled.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) login.findViewById(R.id.serveredit)).setText("127.0.0.1");
		((EditText) login.findViewById(R.id.usernameedit)).setText(name);
		((EditText) login.findViewById(R.id.userpassedit)).setText(pass);
		// The click only starts the login request; loggedIn waits for it to complete.
		login.findViewById(R.id.usersubmitbtn).performClick();
		return login;
	}

	/** 登录并等到登录成功 */
	public static void loggedIn(String name, String pass, int type) {
		logIn(name, pass, type);
		// Success is seen as GlobalData.type taking the requested value; a login that never
		// succeeds ends with the 10 second timeout.
		waitUntil(() -> GlobalData.type == type);
	}

	/** 下一个被启动的界面的类名 */
	public static String next(Activity from) {
		// Robolectric hands out each recorded start once, so a second call returns the next one,
		// and a null result throws on getComponent.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** 一边运行主线程的消息一边等, 最多 10 秒 */
	public static void waitUntil(Cond cond) {
		// Deadline of 10000 ms from the first call.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Draining first delivers posted responses, and the condition is checked once more
			// even after the deadline has passed.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.ok())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("等待超时");
			try {
				// The 20 ms pause lets xUtils worker threads make progress between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
