package com.lantaria.etmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantaria.etmapp.app.activity.AccountManageActivity;
import com.lantaria.etmapp.app.activity.LoginActivity;
import com.lantaria.etmapp.app.data.GlobalData;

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

	/**
	 * 像用户那样登录: 先选类别 (下拉框的选择事件随即到达, 按类别重填表单), 再填表提交, 等到登录成功.
	 * Jobs.logIn 在选择事件到达之前就填了表, 类别改变时事件随后把填好的密码冲掉, 存下的账号便没有密码
	 */
	static void loggedIn(String name, String pass, int type) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((Spinner) login.findViewById(R.id.loginspinner)).setSelection(type - 1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) login.findViewById(R.id.serveredit)).setText("127.0.0.1");
		((EditText) login.findViewById(R.id.usernameedit)).setText(name);
		((EditText) login.findViewById(R.id.userpassedit)).setText(pass);
		login.findViewById(R.id.usersubmitbtn).performClick();
		Jobs.waitUntil(() -> GlobalData.type == type);
	}

	/** 在新打开的登录界面点账号按钮, 点名为 name 的行, 把结果交回登录界面; 返回列表中的名字 */
	static List<String> pick(LoginActivity login, String name) {
		login.findViewById(R.id.userlistbtn).performClick();
		Intent open = shadowOf(login).getNextStartedActivityForResult().intent;
		AccountManageActivity accounts = Robolectric.buildActivity(AccountManageActivity.class, open).setup().get();
		ListView list = accounts.findViewById(R.id.useracctoutlist);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.usernametext)).getText().toString());
		int row = names.indexOf(name);
		list.performItemClick(null, row, row);
		assertTrue(accounts.isFinishing());
		shadowOf(login).receiveResult(open, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
		return names;
	}

	static String text(LoginActivity login, int id) {
		return ((EditText) login.findViewById(id)).getText().toString();
	}

	@Test
	public void pickedUserFillsLoginForm() {
		loggedIn("admin", "123456", 1);
		loggedIn("ter01", "123456", 2);
		loggedIn("zhangsan", "888888", 1);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangsan", text(login, R.id.usernameedit));
		List<String> names = pick(login, "admin");
		assertTrue(names.contains("zhangsan") && !names.contains("ter01"));
		assertEquals("admin", text(login, R.id.usernameedit));
		assertEquals("123456", text(login, R.id.userpassedit));
	}

	@Test
	public void pickedTerminalFillsLoginForm() {
		loggedIn("ter03", "654321", 2);
		loggedIn("admin", "123456", 1);
		loggedIn("ter01", "123456", 2);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("ter01", text(login, R.id.usernameedit));
		List<String> names = pick(login, "ter03");
		assertTrue(names.contains("ter01") && !names.contains("admin"));
		assertEquals("ter03", text(login, R.id.usernameedit));
		assertEquals("654321", text(login, R.id.userpassedit));
	}
}
