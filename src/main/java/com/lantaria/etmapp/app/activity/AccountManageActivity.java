/*
 * Shows the saved accounts read from LoginDb and hands the tapped one back to the calling
 * activity. The "type" extra picks the source: 1 lists UserBean records through
 * UserAccountAdapter, 2 lists TerminalBean records through TerAccountAdapter, and any other value
 * leaves the list without an adapter. The same type value, kept in a static field, decides in
 * onItemClick how the tapped row is cast and which extra key ("user" or "ter") carries it back
 * with result code 1.
 */
package com.lantaria.etmapp.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.adapter.TerAccountAdapter;
import com.lantaria.etmapp.app.adapter.UserAccountAdapter;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.beans.UserBean;
import com.lantaria.etmapp.app.db.LoginDb;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_acctoutmanage)
public class AccountManageActivity extends Activity implements OnItemClickListener
{

	/**
	 * Static, so it keeps the last value read in initData; onItemClick relies on it to cast rows
	 * the same way the list was filled.
	 */
	private static int type = 0;

	/** 标题 **/
	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.titleleftbtn)
	private ImageView titleleftbtn;

	private LinearLayout titleleftlinear;

	@ViewInject(R.id.titlerightbtn)
	private ImageView titlerightbtn;

	/** 账号列表 **/
	@ViewInject(R.id.useracctoutlist)
	private ListView userlistview = null;
	/**
	 * Only one of users or ters is filled, depending on type.
	 */
	private List<UserBean> users = null;
	private List<TerminalBean> ters = null;

	private UserAccountAdapter		useraccountAdapter	= null;
	private TerAccountAdapter		teraccountAdapter		= null;

	private static Context					context;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		x.view().inject(this); // 注入view和事件
		
		InitView();
		initData();
		
	}

	public void InitView()
	{
		
		title.setText(context.getString(R.string.acctoutmanage));

		titleleftbtn.setBackgroundResource(R.drawable.back);

		titleleftlinear = (LinearLayout) findViewById(R.id.titleleftlinear);
		titleleftlinear.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
	}

	private void initData()
	{
		// Defaults to 0 when the caller passes no type; then neither branch runs and the list gets
		// no adapter.
		type = getIntent().getIntExtra("type", 0);
		if(type == 1)
		{
			users = LoginDb.getInterface("userbean").findUsers();
			// A null result leaves the list without an adapter, so it shows no rows.
			if(users!=null)
			{
				useraccountAdapter = new UserAccountAdapter(context, users);
				userlistview.setAdapter(useraccountAdapter);
			}
		}
		else if(type ==2)
		{
			ters = LoginDb.getInterface("terminalbean").findTerminals();
			if(ters!=null)
			{
				teraccountAdapter = new TerAccountAdapter(context, ters);
				userlistview.setAdapter(teraccountAdapter);
			}
		}

		// Set for every type; with no adapter there are no rows to tap.
		userlistview.setOnItemClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			finish();
			// No enter animation, and pull_left_in as the exit animation of this screen.
			overridePendingTransition(0, R.anim.pull_left_in);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
	{
		Intent intent = new Intent();
		Bundle b = new Bundle();
		UserBean user = null;
		TerminalBean ter = null;
		// The row is cast by the same type used in initData, so type 1 rows are UserBean and type
		// 2 rows are TerminalBean.
		if(type == 1)
		{
			user = (UserBean) adapter.getAdapter().getItem(position);
			if(user!=null)
			{
				b.putSerializable("user", user);
				intent.putExtras(b);
			}
		}
		else if(type == 2)
		{
			ter =(TerminalBean)adapter.getAdapter().getItem(position);
			if(ter!=null)
			{
				b.putSerializable("ter", ter);
				intent.putExtras(b);
			}
		}
		// type is always returned, even when no bean was attached, so the caller can tell which
		// extra key to read.
		intent.putExtra("type", type);
		setResult(1, intent);
		finish();
		overridePendingTransition(0, R.anim.pull_left_in);
	}
}
