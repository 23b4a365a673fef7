/*
 * Shows the logged-in account's name, server address and type, taken from GlobalData.user when
 * GlobalData.type is 1 and from GlobalData.term when it is 2. It requests the followed-terminal
 * list only when a user is logged in and the shared attention map is empty, and merges the reply
 * into that map. Logout clears the shared login state and the stored login name and server
 * address, sends a broadcast, and opens LoginActivity.
 */
package com.lantaria.etmapp.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.beans.AttentionBean;
import com.lantaria.etmapp.app.code.MessageCode;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.factory.EtmFactory;
import com.lantaria.etmapp.app.global.Common;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户信息界面
 */
@ContentView(R.layout.activity_userinfo)
public class UserInfoActivity extends BaseActivity {
	private Context context;
	
	@ViewInject(R.id.titleleftbtn)
	private ImageView titleleftbtn;
	@ViewInject(R.id.titlerightbtn)
	private ImageView titlerightbtn;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.user_icon)
	private ImageView user_icon;//用户头像
	@ViewInject(R.id.usernametext)
	private TextView usernametext;//用户名
	@ViewInject(R.id.servernametext)
	private TextView servernametext;//服务地址
	@ViewInject(R.id.usertypetext)
	private TextView usertypetext;//用户类型
	@ViewInject(R.id.zhuxiaologin)
	private LinearLayout zhuxiaologin;//注销登录线性布局
	@ViewInject(R.id.followdeviceliner)
	private RelativeLayout followdeviceliner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = UserInfoActivity.this;
		InitView();
		InitData();
	}
	
	public void InitView(){
		title.setText(context.getString(R.string.userinfo));
		// Type 1 reads GlobalData.user and type 2 reads GlobalData.term, so the matching object
		// must be non-null for that type. Any other type leaves the three fields unfilled.
		if(GlobalData.type == 1){
    		//绑定用户名
    		usernametext.setText(GlobalData.user.getName());
    		//绑定服务器地址
    		servernametext.setText(GlobalData.user.getServerip());
    		//绑定用户类型
    		usertypetext.setText("企业用户");
    	}else if(GlobalData.type == 2){
    		//绑定用户名
    		usernametext.setText(GlobalData.term.getTername());
    		//绑定服务器地址
    		servernametext.setText(GlobalData.term.getServerip());
    		//绑定用户类型
    		usertypetext.setText("个人用户");
    		// Individual users have no followed-device screen, so its row is hidden.
    		followdeviceliner.setVisibility(View.GONE);
    	}
		titleleftbtn.setBackgroundResource(R.drawable.back);
		
		// The avatar is loaded only from GlobalData.user, so a type-2 login shows the layout's
		// default image.
		if(GlobalData.user!=null){
			x.image().bind(user_icon, GlobalData.user.getImg_url());
		}
	}
	
	public void InitData(){
		//获取关注终端
		if(GlobalData.user != null && GlobalData.attenttions != null && GlobalData.attenttions.size() == 0){
		EtmFactory.getJianKongInterface().getAttentionTer(handler);
		}
	}
	
	//---------------------------事件--------------------------------
	//返回
    @Event(R.id.titleleftbtn)
	private void onBackHomeClick(View view) {
		onBackPressed();
	}
	
    //软件个人设置
    @Event(R.id.gerenshezhiliner)
	private void GeRenSheZhiLiner(View view) {
    	Intent intent = new Intent(context, GeRenSheZhiActivity.class);
        startActivity(intent);
    }
    
    //关注设备
    @Event(R.id.followdeviceliner)
    private void followDeviceLiner(View view){
    	Intent intent=new Intent(context,FollowDeviceActivity.class);
    	startActivity(intent);
    }
    
    //注销登录
    @Event(R.id.zhuxiaologin)
	private void onZhuXiaologinClick(View view) {
    	//清空用户信息
    	GlobalData.user = null;
    	GlobalData.term = null;
    	// Type 0 matches neither branch in InitView, so nothing is bound if the screen is built
    	// again before a new login.
    	GlobalData.type = 0;
    	GlobalData.ClearData();
		GlobalData.push_teralarms.clear();
		//清空本地缓存
		SharedPreferences settings=getSharedPreferences("SERVERDATA",Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor=settings.edit();
		editor.remove("login_name");
		editor.remove("login_serverip");
		// commit writes synchronously, so both keys are gone before LoginActivity starts.
		editor.commit();
		//发送消息广播
		Common.SendMsgBroadcast(context);
    	Intent intent=new Intent(context,LoginActivity.class);
		startActivityForResult(intent, 1);
		// Finishing removes this screen from the back stack, so back navigation cannot return to a
		// logged-out account page.
		finish();
	}
    
    @Override
	void updateByHandler(Message msg) {
		switch (msg.what) {
		case MessageCode.ATTENTION_SUCCESS:
			List<AttentionBean> atns = (List<AttentionBean>)msg.obj;
			if(atns!=null && atns.size()>0){
				for(AttentionBean atb : atns){
					// Entries are keyed by terminal id, so a repeated id overwrites the earlier
					// entry rather than adding a duplicate.
					GlobalData.attenttions.put(atb.getTerid(), atb);
				}
			}
			// Only the success case dismisses a dialog; other message codes leave dialog state
			// unchanged.
			dismisssDialog();
			break;
		default:
			break;
		}
	}
}
