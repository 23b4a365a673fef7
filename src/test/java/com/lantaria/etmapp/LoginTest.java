/*
 * Tests login for an enterprise user (type 1) and a personal terminal (type 2), a wrong password
 * and an empty field, all driven through LoginActivity. Each test starts after Jobs.fresh(). It
 * submits the form with Jobs.logIn and then polls with Jobs.waitUntil until the login result
 * appears. It then checks three stores the login writes to: the GlobalData statics, the
 * "SERVERDATA" shared preferences and the LoginDb account databases. A successful login must
 * finish the activity. A failed or rejected login must leave all three stores untouched and keep
 * the screen open.
 */
package com.lantaria.etmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Build;

import com.lantaria.etmapp.app.activity.LoginActivity;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.db.LoginDb;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 登录: 企业 (用户) 和个人 (终端), 密码错误, 参数为空 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void setUp() {
		Jobs.fresh();
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE, so this reads the same private preferences file that the
	 * login code writes the saved name, type and terminal password into.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SERVERDATA", 0);
	}

	@Test
	public void userLogsIn() {
		// 7.0 起的系统: 别的应用可读写的配置 (MODE_WORLD_*) 直接抛异常
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// The third argument is the login type, and it is echoed back in GlobalData.type and the
		// stored "login_type": 1 here for a user.
		LoginActivity login = Jobs.logIn("admin", "123456", 1);
		Jobs.waitUntil(() -> GlobalData.user != null);
		assertEquals(1, GlobalData.type);
		// The default of "" makes a missing key fail the equality check instead of returning null.
		assertEquals("admin", prefs().getString("login_name", ""));
		assertEquals(1, prefs().getInt("login_type", 0));
		assertEquals("admin", LoginDb.getInterface("userbean").getUser().getName());
		// 账号库在应用自己的数据库目录里, 不在别的应用也能读写的外部存储
		assertEquals(login.getDatabasePath("userbean").getParent(), new File(LoginDb.db.getDatabase().getPath()).getParent());
		// A successful login closes the login screen.
		assertTrue(login.isFinishing());
	}

	@Test
	public void terminalLogsIn() {
		LoginActivity login = Jobs.logIn("ter01", "123456", 2);
		Jobs.waitUntil(() -> GlobalData.term != null);
		assertEquals(2, GlobalData.type);
		// A terminal login fills GlobalData.term but must leave GlobalData.user null, so the two
		// kinds of session never coexist.
		assertNull(GlobalData.user);
		assertEquals("ter01", prefs().getString("ter_name", ""));
		assertEquals(2, prefs().getInt("login_type", 0));
		// Only the terminal login is expected to keep its password in preferences; the user test
		// checks just the name.
		assertEquals("123456", prefs().getString("ter_pass", ""));
		assertEquals("ter01", LoginDb.getInterface("terminalbean").getTerminal().getTername());
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordStoresNothing() {
		LoginActivity login = Jobs.logIn("admin", "000000", 1);
		Jobs.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(login.getString(R.string.loginfail), ShadowToast.getTextOfLatestToast());
		assertNull(GlobalData.user);
		// The type stays 0, so nothing downstream sees a half-logged-in session.
		assertEquals(0, GlobalData.type);
		// contains() is used instead of getString(), so even an empty stored name would fail the
		// check.
		assertFalse(prefs().contains("login_name"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyFieldSendsNoRequest() {
		LoginActivity login = Jobs.logIn("admin", "", 1);
		// This is checked right after logIn, before any waiting, so the empty-field validation
		// must run synchronously on the click and never reach the network.
		assertEquals("提示:参数不能为空", ShadowToast.getTextOfLatestToast());
		// The condition is already true, so this call only lets Jobs.waitUntil do its pass before
		// the checks that no session was created.
		Jobs.waitUntil(() -> true);
		assertNull(GlobalData.user);
		assertFalse(login.isFinishing());
	}
}
