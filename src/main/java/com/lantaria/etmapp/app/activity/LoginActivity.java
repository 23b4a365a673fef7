/*
 * Handles login for two account kinds: type 1, backed by UserBean, and type 2, backed by
 * TerminalBean. The kind can be chosen by spinner, switch button or a returned picker result. On
 * start, the form is prefilled from the "SERVERDATA" SharedPreferences for the stored
 * "login_type". Submitting validates the fields and passes them, with handler and type, to
 * EtmFactory's login interface. The outcome arrives in updateByHandler by msg.what; a success
 * saves the bean to LoginDb and SharedPreferences and then closes the screen. The static type is
 * written by onItemSelected, switchType and onActivityResult, and read at submit, so the last
 * writer decides which kind logs in.
 */
package com.lantaria.etmapp.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.beans.UserBean;
import com.lantaria.etmapp.app.code.MessageCode;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.data.Path;
import com.lantaria.etmapp.app.db.LoginDb;
import com.lantaria.etmapp.app.factory.EtmFactory;
import com.lantaria.etmapp.app.global.Common;
import com.lantaria.etmapp.app.utils.ToastUtils;
import com.lantaria.etmapp.app.views.PopWindow;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
@SuppressLint({ "NewApi", "NewApi", "NewApi" })
public class LoginActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener {

	private Context context;
	// The editor is static and created in InitData; onActivityResult and updateByHandler write
	// through it, so they rely on InitData having run.
	private static SharedPreferences.Editor editor;
	private SharedPreferences spf;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.titleleftbtn)
	private ImageView titleleftbtn;
	@ViewInject(R.id.titlerightbtn)
	private ImageView titlerightbtn;

	@ViewInject(R.id.qiyebottomline)
	private LinearLayout qiyebottomline;
	@ViewInject(R.id.gerenbottomline)
	private LinearLayout gerenbottomline;

	@ViewInject(R.id.serveredit)
	private EditText serveredit;
	@ViewInject(R.id.usernameedit)
	private EditText usernameedit;
	@ViewInject(R.id.userpassedit)
	private EditText userpassedit;
	@ViewInject(R.id.loginspinner)
	private Spinner loginspinner;
	@ViewInject(R.id.loginedit)
	private TextView loginedit;

	@ViewInject(R.id.serverlistbtn)
	private LinearLayout serverlistbtn;
	@ViewInject(R.id.userlistbtn)
	private LinearLayout userlistbtn;

	@ViewInject(R.id.qiyeswitchbtn)
	private LinearLayout qiyeswitchbtn;
	@ViewInject(R.id.gerenswitchbtn)
	private LinearLayout gerenswitchbtn;

	private static final String KEY = "SERVERDATA";// 常量

	// This value is 1 for the user login and 2 for the terminal login, and is shared by all
	// instances because it is static.
	private static int type = 1;
	String str = "";
	private PopWindow mPopWindow;
	private View mPopView;
	@ViewInject(R.id.usersubmitbtn)
	private Button usersubmitbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// InitView attaches the spinner listener before InitData calls setSelection. A later
		// onItemSelected may therefore set type again and refill the fields.
		InitView();

		InitData();
	}

	public void InitView() {
		titleleftbtn.setBackgroundResource(R.drawable.home);
		title.setText(context.getString(R.string.logintitle));
		// 下拉框
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.simple_spinner_item);
		// Index 0 maps to type 1 and index 1 to type 2. AccountSwitch's setSelection and the label
		// check in onItemSelected both depend on this order.
		String[] level = { "企业", "个人" };
		for (int i = 0; i < level.length; i++) {
			// 添加元素
			adapter.add(level[i]);
		}

		serverlistbtn.setVisibility(View.GONE);
		// 设置下拉列表风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		loginspinner.setAdapter(adapter);
		loginspinner.setOnItemSelectedListener(this);

		mPopView = LayoutInflater.from(this).inflate(
				R.layout.login_popwindow, null);
		mPopWindow = new PopWindow(this, mPopView, false);
		mPopWindow.setAnimationDissmissListener(new PopWindow.AnimationDissmissListener() {

			@Override
			public void onAnimationDissmissStart() {
				// Builds a linear rotate-out animation whose end listener hides mPopView.
				Animation operatingAnim = AnimationUtils.loadAnimation(context,
						R.anim.addbtn_rotate_out);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				operatingAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mPopView.setVisibility(View.GONE);

					}
				});
			}
		});
	}

	public void InitData() {
		editor = getSharedPreferences(KEY, MODE_PRIVATE).edit();
		spf = getSharedPreferences(KEY, MODE_PRIVATE);
		// Falls back to type 1 when no login type has been stored.
		type = spf.getInt("login_type", 1);
		AccountSwitch();
	}

	public void AccountSwitch() {
		// Type 1 fills the fields from user_name/user_pass and type 2 from ter_name/ter_pass, with
		// an empty string for a missing key. Any other type leaves the fields untouched.
		if (type == 1) {
			loginspinner.setSelection(0);
			serveredit.setText("203.0.113.10");
			usernameedit.setText(spf.getString("user_name", ""));
			userpassedit.setText(spf.getString("user_pass", ""));
		} else if (type == 2) {
			loginspinner.setSelection(1);
			serveredit.setText("203.0.113.10");
			usernameedit.setText(spf.getString("ter_name", ""));
			userpassedit.setText(spf.getString("ter_pass", ""));
		}
	}

	@Event(value = R.id.qiyeswitchbtn, type = View.OnClickListener.class)
	private void onQiYeClick(View view) {
		// switchType updates type and the underline first, so AccountSwitch reads the new type.
		switchType(1);
		AccountSwitch();
	}

	@Event(value = R.id.loginedit, type = View.OnClickListener.class)
	private void onClick(View view) {
		// The popup view is made visible again before showing, because the dismiss path hides it.
		mPopView.setVisibility(View.VISIBLE);
		mPopWindow.show(loginedit, 0, 5);
	}

	@Event(value = R.id.gerenswitchbtn, type = View.OnClickListener.class)
	private void onGeRenClick(View view) {
		// The second account button only shows a toast; type and the fields stay unchanged.
		ToastUtils.showToast(context,
				"提示:个人登录正在积极开发中,敬请期待");
	}

	public void switchType(int type_) {
		type = type_;
		// Only 1 and 2 change the underline indicators; any other value is still stored in type.
		if (type_ == 1) {
			qiyebottomline.setVisibility(View.VISIBLE);
			gerenbottomline.setVisibility(View.INVISIBLE);
		} else if (type_ == 2) {
			qiyebottomline.setVisibility(View.INVISIBLE);
			gerenbottomline.setVisibility(View.VISIBLE);
		}
	}

	@Event(value = R.id.usersubmitbtn, type = View.OnClickListener.class)
	private void onLoginInClick(View view) {
		String ip = serveredit.getText().toString();
		String name = usernameedit.getText().toString();
		String pass = userpassedit.getText().toString();
		// The server ip is pushed to Path before validation, so even empty input replaces it.
		Path.setServerip(ip);
		// All three fields must be non-empty. The loading dialog shown here is dismissed in
		// updateByHandler for every reply.
		if (!ip.isEmpty() && !name.isEmpty() && !pass.isEmpty()) {
			loading(context, context.getString(R.string.loginsumbit));
			EtmFactory.getLoginInterface().LoginIn(handler, ip, name, pass,
					type);
		} else {

			ToastUtils.showToast(context,
					"提示:参数不能为空");
		}
	}

	@Event(value = R.id.serverlistbtn, type = View.OnClickListener.class)
	private void onServerClick(View view) {
		Intent intent = new Intent(this, ServerActivity.class);
		intent.putExtra("type", type);
		// Both pickers use request code 1; onActivityResult branches on the result code instead.
		startActivityForResult(intent, 1);
	}

	@Event(value = R.id.userlistbtn, type = View.OnClickListener.class)
	private void onUserAcctoutManageClick(View view) {
		Intent intent = new Intent(this, AccountManageActivity.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, 1);
	}

	@Event(value = R.id.titleleftlinear, type = View.OnClickListener.class)
	private void onBackHomeClick(View view) {
		onBackPressed();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Result 1 carries a chosen account and result 3 a chosen server. A cancelled picker
		// returns 0, with a possibly null Intent, and falls to default.
		switch (resultCode) {
		case 1:
			type = intent.getIntExtra("type", 1);
			switchType(type);
			if (type == 1) {
				UserBean user = (UserBean) intent.getSerializableExtra("user");
				if (null != user) {
					serveredit.setText("203.0.113.10");
					usernameedit.setText(user.getName());
					userpassedit.setText(user.getUserpass());
				}
			} else if (type == 2) {
				TerminalBean ter = (TerminalBean) intent
						.getSerializableExtra("ter");
				if (null != ter) {
					serveredit.setText("203.0.113.10");
					usernameedit.setText(ter.getTername());
					userpassedit.setText(ter.getUserpass());

				}
			}

			break;

		case 3:
			type = intent.getIntExtra("type", 1);
			switchType(type);
			serveredit.setText("203.0.113.10");
			// Stores the picked server ip under "serverip"; commit writes synchronously.
			editor.putString("serverip", intent.getStringExtra("serverip"));
			editor.commit();

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	void updateByHandler(Message msg) {
		// The "push.main.msg" broadcast and the dialog dismissal happen for every message,
		// failures included.
		Intent pushintent = new Intent();
		pushintent.setAction("push.main.msg");
		pushintent.putExtra("main", "main");
		context.sendBroadcast(pushintent);
		dismisssDialog();
		UserBean user;
		TerminalBean ter;
		switch (msg.what) {
		case MessageCode.LOGIN_SUCESS:

			user = (UserBean) msg.obj;
			if (user != null) {
				// Overwrites the returned bean's server, password and type with the form values
				// before it is persisted.
				user.setServerip(serveredit.getText().toString());
				user.setUserpass(userpassedit.getText().toString());
				user.setUsertype(type);
				Path.setServerip(user.getServerip());

				LoginDb.getInterface("userbean").saveUser(user);
				Common.saveUserSharedPreferences(user, editor,
						GlobalData.mainview);
				finish();
				// The push id is uploaded after finish() only when it is non-null and non-empty.
				if (null != GlobalData.pushId && !GlobalData.pushId.equals("")) {
					EtmFactory.getServerInterface().UploadPushId(handler,
							GlobalData.pushId);
				}
			}

			break;
		case MessageCode.LOGIN_FAIL:
			ToastUtils.showToast(context,
					context.getString(R.string.loginfail));
			break;
		case MessageCode.TERLOGIN_SUCESS:

			// The terminal success branch mirrors the user branch but uploads no push id.
			ter = (TerminalBean) msg.obj;
			if (ter != null) {
				ter.setServerip(serveredit.getText().toString());
				ter.setUserpass(userpassedit.getText().toString());
				ter.setUsertype(type);
				Path.setServerip(ter.getServerip());

				LoginDb.getInterface("terminalbean")
						.saveTerminal(ter);
				Common.saveTermSharedPreferences(ter, editor,
						GlobalData.mainview);
				finish();
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Any label other than the second entry's selects type 1.
		str = loginspinner.getSelectedItem().toString();
		if (str.equals("个人")) {
			type = 2;
		} else {
			type = 1;
		}

		AccountSwitch();

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
