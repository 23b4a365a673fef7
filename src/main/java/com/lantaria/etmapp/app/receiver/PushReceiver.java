/*
 * Handles push broadcasts by switching on the integer "action" extra. Action 10002 stores the
 * client id in GlobalData.pushId, and action 10001 decodes the byte payload as text. When that
 * text contains SBBJ it is parsed into a TerAlarmBean. If the alarm belongs to the logged-in user
 * or to the current terminal, is not already in GlobalData.push_teralarms, and is not masked by
 * CallPolice, it is added to that list, broadcast, saved through MsgDb and shown as a
 * notification. CallPolice loads its masking flags from CallPoliceDb according to GlobalData.type,
 * so the user or terminal in GlobalData must be set before alarms arrive.
 */
package com.lantaria.etmapp.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lantaria.etmapp.app.base.MainActivity;
import com.lantaria.etmapp.app.beans.CallPoliceBean;
import com.lantaria.etmapp.app.beans.ReceiverObjectBean;
import com.lantaria.etmapp.app.beans.TerAlarmBean;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.beans.UserBean;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.db.CallPoliceDb;
import com.lantaria.etmapp.app.db.MsgDb;
import com.lantaria.etmapp.app.global.Common;
import com.lantaria.etmapp.app.utils.GsonUtils;
import com.lantaria.etmapp.app.utils.HelpUtil;

public class PushReceiver extends BroadcastReceiver{
	/**
	 * Reloaded from CallPoliceDb on each CallPolice call, so it holds the masking flags from the
	 * most recent lookup.
	 */
	CallPoliceBean callPoliceBean;
	/**
	 * Holds the last alarm parsed from an SBBJ payload, and keeps it in this field between
	 * broadcasts.
	 */
	private TerAlarmBean tab=null;
	@Override
	public void onReceive(Context context,  Intent intent) {
		Bundle bundle = intent.getExtras();
		 switch (bundle.getInt("action")) {
			    //透传消息返回
               case 10001:
                   // 获取透传数据
                   bundle.getString("taskid");
                   bundle.getString("messageid");

                   byte[] payload = bundle.getByteArray("payload");

                   if (payload != null) {
                       // Uses the platform default charset to turn the payload bytes into text.
                       String data = new String(payload);
                       
                       if(!data.equals("")){
	                       try {
		                       // The markers are tested in this order, so a payload that contains
		                       // SBBJ goes to the alarm branch even if it also holds another
		                       // marker. The other markers are matched, but their branches do
		                       // nothing.
		                       if(data.indexOf("SBBJ")>-1){
		                    	   ReceiverObjectBean<TerAlarmBean> rob=GsonUtils.json2ReceiverObjectBean(data, TerAlarmBean.class);
		                    	   tab=rob.getData();
		                    	   if(tab!=null)
		                    	   {
		                    		   try {
		                    		   // An alarm without a positive user id is dropped here,
		                    		   // before either owner check runs.
		                    		   if(tab.getUserid()!=null&&tab.getUserid()>0){
					                    	   UserBean user=GlobalData.user;
					                    	   // The contains test depends on TerAlarmBean's
					                    	   // equality and stops a repeated push from being
					                    	   // recorded and notified twice.
					                    	   if(user!=null&&user.getId().equals(tab.getUserid())&&!GlobalData.push_teralarms.contains(tab)){
					                    		   if(CallPolice(tab.getState())){
						                    		   GlobalData.push_teralarms.add(tab);
								                       Common.SendMsgBroadcast(context);
								                       MsgDb.getInterface().saveTerAlarm(tab);
								                       HelpUtil.showNotificationByParam(context,MainActivity.class,tab.getTername(), tab.getState(), tab.getGpstime());
					                    		   }
					                    	   }
					                    	   TerminalBean term=GlobalData.term;
					                    	   // Runs separately from the user branch. If an alarm
					                    	   // matched the user just above, it is now in the
					                    	   // list, so this second contains test stops it from
					                    	   // being added again.
					                    	   if(term!=null&&term.getId().equals(tab.getTerid())&&!GlobalData.push_teralarms.contains(tab)){
					                    		   if(CallPolice(tab.getState())){
						                    		   GlobalData.push_teralarms.add(tab);
								                       Common.SendMsgBroadcast(context);
								                       MsgDb.getInterface().saveTerAlarm(tab);
								                       HelpUtil.showNotificationByParam(context,MainActivity.class,tab.getTername(), tab.getState(), tab.getGpstime());
					                    		   }
					                    	   }
		                    		   	}
		                    	   }catch(Exception e){
		                    		   e.printStackTrace();
		                    	   }
	                    	   }
		                       }
		                       else if(data.indexOf("SBMLYD")>-1){
		                    	   
		                       }
		                       else if(data.indexOf("SBJH")>-1){
		                    	   
		                       }
		                       else if(data.indexOf("SBZP")>-1){
		                    	   
		                       }
	                       } catch (Exception e) {
	                    	   
	                       }
                       }
                   }
                   break;
               //获取ClientID(CID)
               case 10002:
                   String cid = bundle.getString("clientid");
                   // Replaces any earlier id, and stores null when the extra is missing.
                   GlobalData.pushId=cid;
                   break;
               case 10007:
            	   System.out.println("在线用户状态");
                   
                   break;
               default:
                   break;
           }
		
	}
	
	/*****状态中不含已屏蔽的报警类型时返回true**************/
	public boolean CallPolice(String state){
	
		// Each clause passes when its flag is not 1 or when state lacks the matching alarm text.
		// The result is true only if no flag set to 1 has its text in state. Example: if
		// getChaosu() is 1 and state contains the first text, that clause fails and false is
		// returned. With getChaosu() at 0, the same state passes that clause.
		boolean flag=false;
		// Type 1 looks up the settings by user id and type 2 by terminal id. Any other type reuses
		// whatever callPoliceBean the previous call left behind.
		if(GlobalData.type==1){//手机端
			callPoliceBean = CallPoliceDb.getInterface("callpolicebean").findBaoJingBeanById(GlobalData.user.getId());
		}else if(GlobalData.type==2){//终端
			callPoliceBean = CallPoliceDb.getInterface("callpolicebean").findBaoJingBeanById(GlobalData.term.getId());
		}
		if((callPoliceBean.getChaosu().intValue()!=1||state.indexOf("超速报警")<=-1)
				&&(callPoliceBean.getDisu().intValue()!=1||state.indexOf("低速报警")<=-1)
				&&(callPoliceBean.getFangjie().intValue()!=1||state.indexOf("防劫报警")<=-1)
				&&(callPoliceBean.getDuandian().intValue()!=1||state.indexOf("断电报警")<=-1)
				&&(callPoliceBean.getQuyu().intValue()!=1||state.indexOf("出区域报警")<=-1)
				&&(callPoliceBean.getInquyu().intValue()!=1||state.indexOf("进区域报警")<=-1)
				&&(callPoliceBean.getPilao().intValue()!=1||state.indexOf("疲劳驾驶")<=-1)
				&&(callPoliceBean.getPianli().intValue()!=1||state.indexOf("偏离路线报警")<=-1)
				&&(callPoliceBean.getTianxian().intValue()!=1||state.indexOf("天线开路报警")<=-1)
				&&(callPoliceBean.getWendu().intValue()!=1||state.indexOf("温度报警")<=-1)
				&&(callPoliceBean.getOnopen().intValue()!=1||state.indexOf("非法开门")<=-1)
				&&(callPoliceBean.getOnignite().intValue()!=1||state.indexOf("非法点火报警")<=-1)
				&&(callPoliceBean.getShefang().intValue()!=1||state.indexOf("原地设防报警")<=-1)
				&&(callPoliceBean.getOvertime().intValue()!=1||state.indexOf("停车超时报警")<=-1)
				&&(callPoliceBean.getLouyou().intValue()!=1||state.indexOf("漏油报警")<=-1)
				&&(callPoliceBean.getVoltage().intValue()!=1||state.indexOf("低电压报警")<=-1)
				&&(callPoliceBean.getShutdown().intValue()!=1||state.indexOf("关机报警")<=-1)
				&&(callPoliceBean.getReverse().intValue()!=1||state.indexOf("反转报警")<=-1)
				&&(callPoliceBean.getOnline().intValue()!=1||state.indexOf("车辆上线报警")<=-1)
				&&(callPoliceBean.getDrop().intValue()!=1||state.indexOf("车辆掉线报警")<=-1)
				&&(callPoliceBean.getShock().intValue()!=1||state.indexOf("震动报警")<=-1)
				&&(callPoliceBean.getTxbreak().intValue()!=1||state.indexOf("天线断开报警")<=-1)
				&&(callPoliceBean.getBattery().intValue()!=1||state.indexOf("电瓶拆除报警")<=-1)){
				flag=true;
			}
		
		return flag;
	}
}
