/*
 * Collects query options for a terminal's historical GPS track and opens TrackActivity with the
 * resulting points. onCreate reads the terminal from the "ter" intent extra, registers a broadcast
 * receiver, and posts the default selections, which also reset the GlobalData.timetype, isInvalid
 * and isPark flags. The toggle handlers change the button highlights and, for time type, invalid
 * GPS and stay points, the matching GlobalData flag. Pressing the query button first checks
 * GlobalData.trackgpss using a key built from terminal id, date and those three flags, and on a
 * miss calls getGPS; updateByHandler receives the reply. IntentGps caches a non-empty result under
 * the same key and starts TrackActivity.
 */
package com.lantaria.etmapp.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.beans.GPSBean;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.broadcast.GlobalBroadcast;
import com.lantaria.etmapp.app.code.MessageCode;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.factory.EtmFactory;
import com.lantaria.etmapp.app.utils.HelpUtil;
import com.lantaria.etmapp.app.utils.ToastUtils;
import com.lantaria.etmapp.app.views.DatePick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_track_param)
public class TrackParamActivity extends BaseActivity{
	private Context context;
	
	/**
	 * Holds the points from the cache or from the last TRACK_SUCCESS message, and IntentGps reads
	 * it from here.
	 */
	private List<GPSBean> gpsbeans=new ArrayList<GPSBean>();
	/**
	 * Read from the "ter" extra in InitData; if it is null, the title shows no terminal name and
	 * the query button does nothing.
	 */
	private TerminalBean terbean;//终端bean
	
	Resources resources;
	@ViewInject(R.id.title)
    private TextView title;
	@ViewInject(R.id.titleleftbtn)
	private ImageView titleleftbtn;
	@ViewInject(R.id.titlerightbtn)
	private ImageView titlerightbtn;
	@ViewInject(R.id.track_date_text)
	private TextView date_text;
	@ViewInject(R.id.date_btn)
	private ImageView date_btn;
	@ViewInject(R.id.database)
	private Button database;
	@ViewInject(R.id.databasefile)
	private Button databasefile;
	@ViewInject(R.id.recvtime)
	private Button recvtime;
	@ViewInject(R.id.gpstime)
	private Button gpstime;
	
	@ViewInject(R.id.showav)
	private Button showav;
	@ViewInject(R.id.hideav)
	private Button hideav;
	@ViewInject(R.id.showphoto)
	private Button showphoto;
	@ViewInject(R.id.hidephoto)
	private Button hidephoto;
	@ViewInject(R.id.showpark)
	private Button showpark;
	@ViewInject(R.id.hidepark)
	private Button hidepark;
	@ViewInject(R.id.btn_track)
	private Button btn_track;
	@ViewInject(R.id.titlerightlinear)
    private LinearLayout titlerightlinear;
	
	/**
	 * Registered in InitData and unregistered in onDestroy, so the receiver lives exactly as long
	 * as this activity.
	 */
	private GlobalBroadcast trackparambroadcast;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		context=this;
		resources = getResources();
		// InitData must run before InitView, because the posted title code reads terbean.
		InitData();
		InitView();
	}
	
	
      
	public void InitView(){
		 // The defaults are posted as a Runnable rather than applied inline. They also reset the
		 // shared GlobalData flags, so choices from an earlier visit never leak into the cache key
		 // or the request.
		 x.task().post(new Runnable() {
			public void run() {
				
				titleleftbtn.setBackgroundResource(R.drawable.back);
				titlerightbtn.setBackgroundResource(R.drawable.message);
				if(terbean!=null){
					title.setText(context.getString(R.string.tracktitle)+"("+terbean.getTername()+")");	
				}else{
					title.setText(context.getString(R.string.tracktitle));
				}
				// Defaults to today's date in yyyy-MM-dd form, the same text later used in the
				// cache key and sent to getGPS.
				date_text.setText(HelpUtil.ConverDate(new Date(), "yyyy-MM-dd"));
				//默认选中数据库
				database.setSelected(true);
				database.setTextColor(resources.getColor(R.color.white));
				databasefile.setSelected(false);
				//默认选择接收时间
				recvtime.setSelected(true);
				recvtime.setTextColor(resources.getColor(R.color.white));
				gpstime.setSelected(false);
				GlobalData.timetype = 1;
				//默认显示有效GPS
				showav.setSelected(false);
				hideav.setSelected(true);
				hideav.setTextColor(resources.getColor(R.color.white));
				GlobalData.isInvalid = false;
				//默认显示照片
				showphoto.setSelected(true);
				showphoto.setTextColor(resources.getColor(R.color.white));
				hidephoto.setSelected(false);
				//默认隐藏停留点
				showpark.setSelected(false);
				hidepark.setSelected(true);
				hidepark.setTextColor(resources.getColor(R.color.white));
				GlobalData.isPark = false;
			}
		 });
	}
	
	public void InitData(){
		intent = getIntent(); 
		terbean=(TerminalBean)intent.getSerializableExtra("ter");
		trackparambroadcast=new GlobalBroadcast();
		GlobalBroadcast.registerReciver(context, trackparambroadcast, "push.trackparam.msg");
		if(trackparambroadcast!=null){
	        // Hands the title-bar layout to the receiver registered for "push.trackparam.msg".
	        trackparambroadcast.setMessage(titlerightlinear);
        }
	}
	
	
	//--------------------------------------------事件--------------------------------------------
	//跳转到消息界面
    @Event(type=View.OnClickListener.class,value=R.id.titlerightbtn)
    private void onMsgClick(View view){
        Intent intent=new Intent(context,AlarmMsgActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

	//历史线路（查询按钮）
	@Event(R.id.btn_track)
	private void onTrackClick(View view){
		if(terbean!=null){
			// The key joins id, date and time type with underscores, then appends the two booleans
			// with no separator. For example, id 7, time type 1, invalid hidden and stay points
			// shown give "7_<date>_1falsetrue". The key must match the one built in IntentGps
			// exactly, or cached tracks are never found.
			gpsbeans=GlobalData.trackgpss.get(terbean.getId()+"_"+date_text.getText().toString()+"_"+GlobalData.timetype+GlobalData.isInvalid+GlobalData.isPark);
			if(gpsbeans!=null && gpsbeans.size()>0){
				IntentGps();
			}else{
			   // The loading dialog stays open until updateByHandler calls dismisssDialog.
			   loading(context, context.getString(R.string.trackdata));
			   //按登录类型查询
			   if(GlobalData.type == 1){
				   // Login type 1 sends this terminal's id. Type 2 below sends null in its place.
				   // Any other type sends no request.
				   EtmFactory.getJianKongInterface().getGPS(handler, terbean.getId(), GlobalData.timetype, 1, 1, date_text.getText().toString(),GlobalData.isInvalid,GlobalData.isPark);
			   } else if(GlobalData.type == 2) {
				   EtmFactory.getJianKongInterface().getGPS(handler, null, GlobalData.timetype, 1, 1, date_text.getText().toString(),GlobalData.isInvalid,GlobalData.isPark);
			   }			   
			}
		}
	}
	
	//返回
	@Event(R.id.titleleftbtn)
	private void onBack(View view){
		onBackPressed();
		finish();
	}
	
	//日期
	@Event(R.id.date_btn)
	private void onDateClick(View view){
		// Both the icon and the date text open the same picker, which writes the chosen date into
		// date_text.
		DatePick.getCalendarVal(context,date_text,date_btn);
	}
	
	//日期文本
	@Event(R.id.track_date_text)
	private void onDateTextClick(View view){
		DatePick.getCalendarVal(context,date_text,date_text);
	}
	
	//数据库
	@Event(R.id.database)
	private void onDatabaseClick(View view){
		// These two buttons only switch highlight and selection; unlike the other pairs, they
		// change no GlobalData value that is sent with the query.
		database.setTextColor(resources.getColor(R.color.white));
		databasefile.setTextColor(resources.getColor(R.color.black));
		database.setSelected(true);
		databasefile.setSelected(false);
	}
	//数据库文件
	@Event(R.id.databasefile)
	private void onDatabasefileClick(View view){
		database.setTextColor(resources.getColor(R.color.black));
		databasefile.setTextColor(resources.getColor(R.color.white));
		database.setSelected(false);
		databasefile.setSelected(true);
	}
	
	//接收时间
	@Event(R.id.recvtime)
	private void onRecvtimeClick(View view){
		recvtime.setTextColor(resources.getColor(R.color.white));
		gpstime.setTextColor(resources.getColor(R.color.black));
		recvtime.setSelected(true);
		gpstime.setSelected(false);
		// Time type 1 (receive time) or 2 (device time, set in onGpstimeClick) is both sent to
		// getGPS and embedded in the cache key.
		GlobalData.timetype = 1;
	}
	//设备时间
	@Event(R.id.gpstime)
	private void onGpstimeClick(View view){
		recvtime.setTextColor(resources.getColor(R.color.black));
		gpstime.setTextColor(resources.getColor(R.color.white));
		recvtime.setSelected(false);
		gpstime.setSelected(true);
		GlobalData.timetype = 2;
	}
	
	//显示无效GPS
	@Event(R.id.showav)
	private void onShowAvClick(View view){
		showav.setTextColor(resources.getColor(R.color.white));
		hideav.setTextColor(resources.getColor(R.color.black));
		showav.setSelected(true);
		hideav.setSelected(false);
		GlobalData.isInvalid = true;
	}
	
	//隐藏无效GPS
	@Event(R.id.hideav)
	private void onHideAvClick(View view){
		showav.setTextColor(resources.getColor(R.color.black));
		hideav.setTextColor(resources.getColor(R.color.white));
		showav.setSelected(false);
		hideav.setSelected(true);
		GlobalData.isInvalid = false;
	}
	
	//显示照片
	@Event(R.id.showphoto)
	private void onShowphotoClick(View view){
		// The photo buttons only change highlight and selection state; no query value depends on
		// them.
		showphoto.setTextColor(resources.getColor(R.color.white));
		hidephoto.setTextColor(resources.getColor(R.color.black));
		showphoto.setSelected(true);
		hidephoto.setSelected(false);
	}
	
	//隐藏照片
	@Event(R.id.hidephoto)
	private void onHidephotoClick(View view){
		showphoto.setTextColor(resources.getColor(R.color.black));
		hidephoto.setTextColor(resources.getColor(R.color.white));
		showphoto.setSelected(false);
		hidephoto.setSelected(true);
	}
	
	//显示停留点
	@Event(R.id.showpark)
	private void onShowparkClick(View view){
		showpark.setTextColor(resources.getColor(R.color.white));
		hidepark.setTextColor(resources.getColor(R.color.black));
		showpark.setSelected(true);
		hidepark.setSelected(false);
		GlobalData.isPark = true;
	}
	
	//隐藏停留点
	@Event(R.id.hidepark)
	private void onHideparkClick(View view){
		showpark.setTextColor(resources.getColor(R.color.black));
		hidepark.setTextColor(resources.getColor(R.color.white));
		showpark.setSelected(false);
		hidepark.setSelected(true);
		GlobalData.isPark = false;
	}

	@Override
	void updateByHandler(Message msg) {
		// The dialog is dismissed before any message code is checked, so it also closes for codes
		// that fall to default.
		dismisssDialog();
		switch (msg.what) {
		case MessageCode.TRACK_SUCCESS://获取轨迹信息
			gpsbeans=(List<GPSBean>)msg.obj;
			// A successful reply with a null or empty list is shown as a "no track data" toast
			// instead of opening the map.
			if(gpsbeans!=null && gpsbeans.size()>0){
				IntentGps();
			}else{
				ToastUtils.showToast(context, context.getString(R.string.trackerror));
			}
			break;
			
		case MessageCode.TRACK_FAIL:
			ToastUtils.showToast(context, context.getString(R.string.trackfailerror));
			break;

		default:
			break;
		}
	}
	
	public void IntentGps(){
		// The shared GlobalData.gpsbeans is set before the size check, so an empty or null result
		// still replaces it.
		GlobalData. gpsbeans=gpsbeans;
		if(gpsbeans!=null&& gpsbeans.size()>0){
			// Only non-empty lists are cached, so an empty result is queried again on the next
			// click. The key uses the untrimmed date text, while the "date" extra below is
			// trimmed.
			GlobalData.trackgpss.put(terbean.getId()+"_"+date_text.getText().toString()+"_"+GlobalData.timetype+GlobalData.isInvalid+GlobalData.isPark, gpsbeans);
			intent=new Intent(context,TrackActivity.class);
			intent.putExtra("ter", terbean);
			intent.putExtra("date",date_text.getText().toString().trim());
			context.startActivity(intent);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		GlobalBroadcast.unRegisterReciver(context, trackparambroadcast);
		super.onDestroy();
	}
}
