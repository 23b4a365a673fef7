/*
 * Robolectric tests for the saved-account picker. Each test logs several accounts in through Jobs,
 * opens LoginActivity, and uses pick to drive the account list activity and hand its result back.
 * They check that the login form starts with the last account logged in, that the list shows only
 * accounts of the chosen login type, and that picking a row copies both name and password into the
 * form.
 */
package com.lantaria.etmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantaria.etmapp.app.activity.AccountManageActivity;
import com.lantaria.etmapp.app.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** 保存的账号: 登录界面的账号按钮列出所选类别保存的账号, 选中一个填入登录表单 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void setUp() {
		Jobs.fresh();
	}

	/** 在新打开的登录界面点账号按钮, 点名为 name 的行, 把结果交回登录界面; 返回列表中的名字 */
	static List<String> pick(LoginActivity login, String name) {
		login.findViewById(R.id.userlistbtn).performClick();
		// Robolectric records the launch instead of starting the activity, so the list activity is
		// built by hand from the recorded intent.
		Intent open = shadowOf(login).getNextStartedActivityForResult().intent;
		AccountManageActivity accounts = Robolectric.buildActivity(AccountManageActivity.class, open).setup().get();
		ListView list = accounts.findViewById(R.id.useracctoutlist);
		List<String> names = new ArrayList<>();
		// Each row's name is read by inflating the adapter view and reading its usernametext
		// field.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.usernametext)).getText().toString());
		int row = names.indexOf(name);
		// A name not in the list gives index -1, so the click would not select a row.
		list.performItemClick(null, row, row);
		assertTrue(accounts.isFinishing());
		// Delivers the list's result code and intent to the login screen's result handler, as
		// Android would after the list finishes.
		shadowOf(login).receiveResult(open, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
		return names;
	}

	static String text(LoginActivity login, int id) {
		return ((EditText) login.findViewById(id)).getText().toString();
	}

	@Test
	public void pickedUserFillsLoginForm() {
		Jobs.loggedIn("admin", "123456", 1);
		Jobs.loggedIn("ter01", "123456", 2);
		Jobs.loggedIn("zhangsan", "888888", 1);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Logins of types 1, 2 and 1 leave the form holding the third, the last account used.
		assertEquals("zhangsan", text(login, R.id.usernameedit));
		List<String> names = pick(login, "admin");
		// The list follows the spinner's type: after a type-1 last login it holds type-1 accounts
		// and excludes ter01, which logged in as type 2.
		assertTrue(names.contains("zhangsan") && !names.contains("ter01"));
		assertEquals("admin", text(login, R.id.usernameedit));
		assertEquals("123456", text(login, R.id.userpassedit));
	}

	@Test
	public void pickedTerminalFillsLoginForm() {
		Jobs.loggedIn("ter03", "654321", 2);
		Jobs.loggedIn("admin", "123456", 1);
		Jobs.loggedIn("ter01", "123456", 2);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("ter01", text(login, R.id.usernameedit));
		List<String> names = pick(login, "ter03");
		// Here the last login is type 2, so admin (type 1) is left out and the terminal accounts
		// are listed.
		assertTrue(names.contains("ter01") && !names.contains("admin"));
		assertEquals("ter03", text(login, R.id.usernameedit));
		assertEquals("654321", text(login, R.id.userpassedit));
	}
}
