/*
 * Robolectric tests for the user-info screen, which is opened from the home screen's left title
 * button after a login. open() logs in through Jobs.loggedIn and launches home. It then clicks the
 * button and checks that the started intent targets UserInfoActivity. It builds that activity from
 * the same intent. The tests read the screen's name, server and user-type text views, or press
 * log-out and check that the cleared login state holds when home is launched again.
 */
package com.lantaria.etmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.lantaria.etmapp.app.activity.LoginActivity;
import com.lantaria.etmapp.app.activity.UserInfoActivity;
import com.lantaria.etmapp.app.base.MainActivity;
import com.lantaria.etmapp.app.data.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 用户信息: 登录后首页的左标题按钮打开, 显示名称/服务器/类别; 注销 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
	@Before
	public void setUp() {
		Jobs.fresh();
	}

	@After
	public void tearDown() {
		Jobs.closeHomes();
	}

	/** 登录后在首页点左标题按钮, 打开用户信息界面 */
	static UserInfoActivity open(String name, String pass, int type) {
		Jobs.loggedIn(name, pass, type);
		MainActivity main = HomeTest.launch();
		main.findViewById(R.id.titleleftbtn).performClick();
		// getNextStartedActivity both returns and removes the intent recorded by the click, so
		// building from it gives UserInfoActivity whatever extras home put in that intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
	}

	static String text(UserInfoActivity info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	@Test
	public void showsUserAccount() {
		UserInfoActivity info = open("admin", "123456", 1);
		assertEquals("admin", text(info, R.id.usernametext));
		assertEquals("127.0.0.1", text(info, R.id.servernametext));
		assertEquals("企业用户", text(info, R.id.usertypetext));
	}

	@Test
	public void showsTerminalAccountWithoutFollowRow() {
		// Type 2 logs in as a terminal account; the expected labels differ from the type 1 case,
		// and the follow-device row must be hidden (GONE).
		UserInfoActivity info = open("ter01", "123456", 2);
		assertEquals("ter01", text(info, R.id.usernametext));
		assertEquals("127.0.0.1", text(info, R.id.servernametext));
		assertEquals("个人用户", text(info, R.id.usertypetext));
		assertEquals(View.GONE, info.findViewById(R.id.followdeviceliner).getVisibility());
	}

	@Test
	public void logOutForgetsLoginAndNextStartStaysHome() {
		UserInfoActivity info = open("admin", "123456", 1);
		info.findViewById(R.id.zhuxiaologin).performClick();
		// Log-out must reset GlobalData.type to 0, drop GlobalData.user, and remove both saved
		// login keys; the assertion fails if either key is still present.
		assertEquals(0, GlobalData.type);
		assertNull(GlobalData.user);
		SharedPreferences prefs = LoginTest.prefs();
		assertFalse(prefs.contains("login_name") || prefs.contains("login_serverip"));
		assertEquals(LoginActivity.class.getName(), Jobs.next(info));
		assertTrue(info.isFinishing());

		MainActivity main = HomeTest.launch();
		// The condition only becomes true once 500 ms of wall-clock time have passed, so home gets
		// at least that long to act on start. A null next intent and type still 0 then show it
		// neither logged in again nor left the home screen.
		long end = System.currentTimeMillis() + 500;
		Jobs.waitUntil(() -> System.currentTimeMillis() > end);
		assertEquals(0, GlobalData.type);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
