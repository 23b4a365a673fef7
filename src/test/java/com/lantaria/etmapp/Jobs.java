package com.lantaria.etmapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.lantaria.etmapp.app.activity.LoginActivity;
import com.lantaria.etmapp.app.base.MainActivity;

import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.db.BubbleDb;
import com.lantaria.etmapp.app.db.CallPoliceDb;
import com.lantaria.etmapp.app.db.LoginDb;
import com.lantaria.etmapp.app.db.MsgDb;
import com.lantaria.etmapp.app.db.SheZhiDb;
import com.lantaria.etmapp.app.fragment.JianKongFragment;

import java.lang.reflect.Field;

import etmserver.EtmServer;

import org.robolectric.Robolectric;

/**
 * 测试公用: 服务器替身, 清空登录状态, 等待 xUtils 的异步请求回到主线程
 */
public final class Jobs {
	public interface Cond {
		boolean ok();
	}

	public static void fresh() {
		EtmServer.start();
		EtmServer.reset();
		GlobalData.ClearData();
		GlobalData.type = 0;
		// 同一进程里前面的测试留下的静态状态: 库的连接 (在上一个测试的存储目录里), 报警定位交给地图的报警, 首页的广播
		JianKongFragment.terAlarmBean = null;
		LoginDb.db = null;
		MsgDb.db = null;
		CallPoliceDb.db = null;
		SheZhiDb.db = null;
		BubbleDb.db = null;
		try {
			Field f = MainActivity.class.getDeclaredField("mainbroadcast");
			f.setAccessible(true);
			f.set(null, null);
			// xUtils 丢掉 300ms 内的第二次点击 (防连点); 测试里的点击没有人手那么慢, 关掉这条
			f = Class.forName("org.xutils.view.EventListenerManager").getDeclaredField("AVOID_QUICK_EVENT_SET");
			f.setAccessible(true);
			((java.util.Set<?>) f.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** 像用户那样在登录界面登录: type 1 企业 (用户), 2 个人 (终端); 返回登录界面 */
	public static LoginActivity logIn(String name, String pass, int type) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Spinner spinner = login.findViewById(R.id.loginspinner);
		spinner.setSelection(type - 1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) login.findViewById(R.id.serveredit)).setText("127.0.0.1");
		((EditText) login.findViewById(R.id.usernameedit)).setText(name);
		((EditText) login.findViewById(R.id.userpassedit)).setText(pass);
		login.findViewById(R.id.usersubmitbtn).performClick();
		return login;
	}

	/** 登录并等到登录成功 */
	public static void loggedIn(String name, String pass, int type) {
		logIn(name, pass, type);
		waitUntil(() -> GlobalData.type == type);
	}

	/** 下一个被启动的界面的类名 */
	public static String next(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** 一边运行主线程的消息一边等, 最多 10 秒 */
	public static void waitUntil(Cond cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.ok())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("等待超时");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
