/*
 * Lists the stored alarm messages of the logged-in user or terminal and lets the user tick rows to
 * copy, delete or locate them. initData loads the rows from MsgDb and builds radios, a flag list
 * kept the same length as alarms, with -1 for every row. A GlobalBroadcast registered for
 * "push.alarmmsg.msg" is given the inherited handler, and updateByHandler puts newly pushed alarms
 * at the top while the first flag is -1. A long press sets every flag to 2 and opens a popup menu
 * whose buttons rewrite the flags: 1 for select all, 2 for select none, -1 for cancel. Copy,
 * delete and locate act on the rows whose flag is 1.
 */
package com.lantaria.etmapp.app.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.adapter.AlarmMsgAdapter;
import com.lantaria.etmapp.app.beans.TerAlarmBean;
import com.lantaria.etmapp.app.broadcast.GlobalBroadcast;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.db.MsgDb;
import com.lantaria.etmapp.app.fragment.JianKongFragment;
import com.lantaria.etmapp.app.global.Common;
import com.lantaria.etmapp.app.views.PopWindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressLint("NewApi")
@ContentView(R.layout.activity_msg)
public class AlarmMsgActivity extends BaseActivity implements OnItemClickListener, OnItemLongClickListener
{

	/** 标题 **/
	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.titleleftbtn)
	private ImageView titleleftbtn;

	@ViewInject(R.id.titlerightbtn)
	private ImageView titlerightbtn;

	/** 报警信息 **/
	@ViewInject(R.id.alarmlist)
	private ListView alarmlistview = null;
	private List<TerAlarmBean> alarms = new ArrayList<TerAlarmBean>();
	private AlarmMsgAdapter alarmmsgadapter = null;
	/**
	 * After initData this refers to the same list object as alarms.
	 */
	private List<TerAlarmBean> pushalarms = new ArrayList<TerAlarmBean>();

	private Button msgquxiao, msgquanxuan, quanbuxuan, msgfuzhi, msgshanchu, msgweizhi;

	/**
	 * Static so that a later instance can still reach the receiver registered by an earlier one
	 * and unregister it first.
	 */
	private static Context				context;

	private static GlobalBroadcast	alarmmsgbroadcast;

	ClipboardManager	cm;

	private PopWindow	mPopWindow;
	private View		mPopView;
	/**
	 * One flag per row of alarms, matched by index; 1 marks a row as selected.
	 */
	private List<Integer> radios;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		x.view().inject(this); // 注入view和事件
		cm = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
		InitView();
		initData();
	}

	public void InitView()
	{

		title.setText(context.getString(R.string.msg));
		titleleftbtn.setBackgroundResource(R.drawable.back);
		initPopWindow();
	}

	private void initData()
	{
		GlobalBroadcast.unRegisterReciver(context, alarmmsgbroadcast);// 删除后会再次调用: 先注销上一次注册的广播
		alarmmsgbroadcast = new GlobalBroadcast();
		GlobalBroadcast.registerReciver(context, alarmmsgbroadcast, "push.alarmmsg.msg");

		// 消除通知数
		if (GlobalData.user != null || GlobalData.term!=null)
		{
			System.out.println(GlobalData.push_teralarms);
			// Pending pushed alarms are emptied before the broadcast, since the stored list loaded
			// next is what this screen shows.
			GlobalData.push_teralarms.clear();
			Common.SendMsgBroadcast(context);
			alarms.clear();
			// GlobalData.type selects whose id is used: 1 for the user, 2 for the terminal.
			if (GlobalData.type == 1)
			{
				alarms = MsgDb.getInterface().findTerAlarmsByUID(GlobalData.user.getId());
			}
			else if(GlobalData.type == 2)
			{
				alarms = MsgDb.getInterface().findTerAlarmsByUID(GlobalData.term.getId());
			}
			pushalarms = alarms;
		}
		if (alarmmsgbroadcast != null)
		{
			alarmmsgbroadcast.setHandler(handler);
		}
		// A new flag list is built on every load, so any selection made before a delete is
		// dropped.
		radios = new ArrayList<Integer>();
		for(int i=0;i<alarms.size();i++){
			radios.add(-1);
		}
		alarmmsgadapter = new AlarmMsgAdapter(context, alarms,radios);
		alarmlistview.setAdapter(alarmmsgadapter);
		alarmlistview.setOnItemLongClickListener(this);
	}

	@Event(R.id.btn_submenu_quxiao)
	private void onBackLoginClick(View view)
	{
		onBackPressed();
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

	}

	protected void onDestroy()
	{
		// 析构函数中取消订阅
		GlobalBroadcast.unRegisterReciver(context, alarmmsgbroadcast);
		super.onDestroy();
	};
	
	@Override
	void updateByHandler(Message msg)
	{
		switch (msg.what)
		{
		case 1001:
			// New alarms are only merged while the first flag is still -1; during a selection the
			// pushes stay pending in GlobalData.
			if(GlobalData.push_teralarms!=null && GlobalData.push_teralarms.size()>0 && (radios.size() == 0 || radios.get(0)==-1)){
				for(TerAlarmBean ter:GlobalData.push_teralarms){
					// Each pushed alarm is inserted at index 0 in turn, so pushing [A, B] onto [C]
					// gives [B, A, C].
					alarms.add(0,ter);
					// Added at the end rather than the front; this keeps radios the same length as
					// alarms.
					radios.add(-1);
				}
				GlobalData.push_teralarms.clear();
				Common.SendMsgBroadcast(context);
				if(alarmmsgadapter!=null){
					alarmmsgadapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	private void initPopWindow()
	{
		mPopView = LayoutInflater.from(this).inflate(R.layout.msg_down_pop, null);
		msgquxiao = (Button) mPopView.findViewById(R.id.msgquxiao);
		msgquanxuan = (Button) mPopView.findViewById(R.id.msgquanxuan);
		quanbuxuan = (Button) mPopView.findViewById(R.id.quanbuxuan);
		msgfuzhi = (Button) mPopView.findViewById(R.id.msgfuzhi);
		msgshanchu = (Button) mPopView.findViewById(R.id.msgshanchu);
		msgweizhi = (Button) mPopView.findViewById(R.id.msgweizhi);
		
		msgquxiao.setOnClickListener(new OnClickListener()
		{
			/**
			 * 全部取消
			 */
			@Override
			public void onClick(View v)
			{
				// Puts every row back to -1, which also lets pushed alarms merge again.
				for (int i = 0; i < radios.size(); i++) {
					radios.set(i,-1);
				}
				alarmmsgadapter.notifyDataSetChanged();
				mPopView.setVisibility(View.GONE);
				mPopWindow.dissmiss();
			}
		});
		msgquanxuan.setOnClickListener(new OnClickListener()
		{
			/**
			 * 全部选择
			 */
			@Override
			public void onClick(View v)
			{
				alarmmsgadapter.notifyDataSetChanged();
				// Marks every row as selected for copy, delete and locate.
				for (int i = 0; i < radios.size(); i++) {
					radios.set(i,1);
				}
				alarmmsgadapter.notifyDataSetChanged();
			}
		});
		quanbuxuan.setOnClickListener(new OnClickListener()
		{
			/**
			 * 全部不选
			 */
			@Override
			public void onClick(View v)
			{
				alarmmsgadapter.notifyDataSetChanged();
				for (int i = 0; i < radios.size(); i++) {
					// 2 is the value a long press leaves on every row, i.e. nothing selected.
					radios.set(i,2);
				}
				alarmmsgadapter.notifyDataSetChanged();
			}
		});
		msgfuzhi.setOnClickListener(new OnClickListener()
		{
			/**
			 * 拷贝
			 */
			@Override
			public void onClick(View v)
			{
				// Reads the flag list from the adapter and replaces the field with it before
				// scanning.
				radios = alarmmsgadapter.getRadio();
				String msg = "";
				for (int i = 0; i < radios.size(); i++) {
					if(radios.get(i)==1){
						TerAlarmBean alarmBean = alarmmsgadapter.getItem(i);
						msg += "时间:"+alarmBean.getGpstime()
								+",设备名称:"+alarmBean.getTername()
								+",sim卡:"+alarmBean.getTersim()
								+",设备ID:"+alarmBean.getTercode()
								+",状态:"+alarmBean.getState()+";\n";
						// Shown once for each copied row, not once per press.
						Toast.makeText(AlarmMsgActivity.this, "复制成功", 2000).show();
					}
				}
				// The clipboard is set even when no row has flag 1, in which case it receives the
				// empty string.
				cm.setText(msg);
			}
		});
		msgshanchu.setOnClickListener(new OnClickListener()
		{
			/**
			 * 删除
			 */
			@Override
			public void onClick(View v)
			{
				radios = alarmmsgadapter.getRadio();
				for (int i = 0; i < radios.size(); i++) {
					// Each row is wrapped on its own so that one failing delete does not stop the
					// rest.
					try {
						if(radios.get(i)==1){
							TerAlarmBean alarmBean = alarms.get(i);
							MsgDb.getInterface().deleteTerAlarm(alarmBean,1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Reloading from MsgDb rebuilds alarms, the flags and the adapter, so the deleted
				// rows vanish.
				initData();
				mPopView.setVisibility(View.GONE);
				mPopWindow.dissmiss();
			}
		});
		msgweizhi.setOnClickListener(new OnClickListener()
		{
			/**
			 * 定位
			 */
			@Override
			public void onClick(View v)
			{
				int count = 0;
				TerAlarmBean terAlarmBean = null;
				for (int i = 0; i < radios.size(); i++) {
					if(radios.get(i)==1){
						count++;
						terAlarmBean = alarmmsgadapter.getItem(i);
					}
				}
				// Exactly one selected row is needed: with two rows flagged 1 count is 2 and only
				// the toast appears.
				if(count != 1){
					Toast.makeText(AlarmMsgActivity.this, "请选择一条数据", 2000).show();
				}else{
					Intent it = new Intent(AlarmMsgActivity.this,JianKongActivity.class);
					// The chosen alarm reaches the monitor screen through a static field of
					// JianKongFragment, set before the activity starts.
					JianKongFragment.terAlarmBean = terAlarmBean;
					startActivity(it);
					finish();
				}
				
			}
		});
		mPopWindow = new PopWindow(this, mPopView, false);
		mPopWindow.setAnimationDissmissListener(new PopWindow.AnimationDissmissListener()
		{

			@Override
			public void onAnimationDissmissStart()
			{
				Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.animation_downmenu_show);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				operatingAnim.setAnimationListener(new AnimationListener()
				{
					@Override
					public void onAnimationStart(Animation animation)
					{
					}

					@Override
					public void onAnimationRepeat(Animation animation)
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						AlarmMsgActivity.this.mPopView.setVisibility(View.GONE);
					}
				});
			}

		});
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id)
	{
						// Every flag is first set to 0 and the list refreshed, then every flag is
						// set to 2 below before the popup opens.
						for (int i = 0; i < radios.size(); i++) {
							radios.set(i,0);
						}
						alarmmsgadapter.notifyDataSetChanged();
						
						Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.animation_downmenu_show);
						LinearInterpolator lin = new LinearInterpolator();
						operatingAnim.setInterpolator(lin);
						operatingAnim.setAnimationListener(new AnimationListener()
						{
							@Override
							public void onAnimationStart(Animation animation){}

							@Override
							public void onAnimationRepeat(Animation animation){}

							@Override
							public void onAnimationEnd(Animation animation){
								
							}
						});
						for (int i = 0; i < radios.size(); i++) {
							radios.set(i,2);
						}
						alarmmsgadapter.notifyDataSetChanged();
						mPopView.setVisibility(View.VISIBLE);
						
						// The popup is anchored below the pressed row.
						mPopWindow.showDown(view);
		return false;
	}
	
}
