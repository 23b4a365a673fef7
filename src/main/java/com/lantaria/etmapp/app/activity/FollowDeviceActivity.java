/*
 * Lists the terminals the user follows and lets the user remove some of them. Loading takes two
 * requests through the shared handler. First the followed list arrives as ATTENTION_SUCCESS and
 * its terminal ids are joined to fetch the terminals themselves. Then GETTER_SUCESS fills the name
 * list that the adapter shows. The lists names, atns and radio are kept index-aligned, so row i is
 * names[i], atns[i] and radio[i]. The right title button toggles a manage mode with a pop-up clear
 * button, and a deletion triggers ATTENTIONDEL_SUCCESS, which empties the caches and starts the
 * loading chain again.
 */
package com.lantaria.etmapp.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.adapter.FollowAutoAdapter;
import com.lantaria.etmapp.app.adapter.FollowDeviceAdapter;
import com.lantaria.etmapp.app.beans.AttentionBean;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.code.MessageCode;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.factory.EtmFactory;
import com.lantaria.etmapp.app.map.tools.GlobalMapTool;
import com.lantaria.etmapp.app.views.PopWindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_follow_device)
public class FollowDeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.followDeviceList)
	private ListView followDeviceList;
	@ViewInject(R.id.followTitleLeftTxt)
	private TextView leftTxt;
	@ViewInject(R.id.followTitleRightTxt)
	private TextView rightTxt;
	@ViewInject(R.id.followsousuotext)
	private AutoCompleteTextView autocomplete;
	private FollowAutoAdapter av;
	private Context context;
	private List<AttentionBean> atns;
	private List<String> names;
	/**
	 * Per-row flags shared with the adapter: -1 is set outside manage mode, 0 on entering it, and
	 * 1 by select-all; the clear button treats only 1 as chosen.
	 */
	private List<Integer> radio;
	FollowDeviceAdapter adapter;
	ArrayAdapter<String> adapter2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		InitView();
		InitData();
		initPopWindow();
	}
	
	private void InitView(){
		leftTxt.setBackgroundResource(R.drawable.back);
		rightTxt.setText("管理");
	}
	
	private void InitData(){
		loading(context, context.getString(R.string.datasumbit));
		EtmFactory.getJianKongInterface().getAttentionTer(handler);
		names = new ArrayList<String>();
		radio = new ArrayList<Integer>();
		// The adapter starts empty and is attached to the list only in teridList, once terminal
		// names have arrived.
		adapter = new FollowDeviceAdapter(names, context, radio);
	}

	@Event(R.id.followTitleLeftTxt)
	private void titleLeftBtn(View view) {
		// In manage mode the left button reads "全选" and marks every row 1; at any other time it
		// acts as the back button.
		if(leftTxt.getText().equals("全选")){
			for (int i = 0; i < radio.size(); i++) {
				radio.set(i,1);
			}
			adapter.notifyDataSetChanged();
		}
		else{
			finish();
		}
	}

	@Event(R.id.followTitleRightTxt)
	private void titleRightBtn(View view) {
		// onItemClick and the delete reload empty radio, so it is refilled with one -1 per name to
		// match the length of names before its entries are set.
		if(radio == null || radio.size() == 0) {
			for (String s : names) {
				radio.add(-1);
			}
		}
		if(rightTxt.getText().equals("管理")){
			leftTxt.setBackgroundColor(0);
			leftTxt.setText("全选");
			rightTxt.setText("取消");
			for (int i = 0; i < radio.size(); i++) {
				radio.set(i,0);
			}
			adapter.notifyDataSetChanged();
			mPopView.setVisibility(View.VISIBLE);
			mPopWindow.showDown(view);
		}
		else{
			leftTxt.setBackgroundResource(R.drawable.back);
			leftTxt.setText("");
			rightTxt.setText("管理");
			for (int i = 0; i < radio.size(); i++) {
				radio.set(i,-1);
			}
			adapter.notifyDataSetChanged();
			mPopView.setVisibility(View.GONE);
			mPopWindow.dissmiss();
		}
	}

	private void teridList() {
		// Attentions with no terminal in GlobalData.monitorTers are dropped from atns as well, so
		// a row index picks the same attention in names and atns; the clear button relies on this.
		List<AttentionBean> shown = new ArrayList<AttentionBean>(); // 与 names 一一对应
		for(AttentionBean atb : atns){
			TerminalBean ter = GlobalData.monitorTers.get(atb.getTerid());
			if(ter != null) {
				names.add(ter.getTername());
				shown.add(atb);
			}
		}
		atns = shown;
		this.followDeviceList.setAdapter(adapter);
		adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,names);
		autocomplete.setAdapter(adapter2);
		autocomplete.setThreshold(1);
		autocomplete.setOnItemClickListener(this);
	}

	@Override
	void updateByHandler(Message msg) {
		switch (msg.what){
			case MessageCode.GETTER_SUCESS:{
				List<TerminalBean> terlist = (List<TerminalBean>) msg.obj;
				if(terlist != null && terlist.size() > 0) {
					for (TerminalBean ter : terlist) {
						if (ter != null) {
							GlobalData.monitorTers.put(ter.getId(), ter);
						}
					}
					teridList();
				}
				dismisssDialog();
				break;
			}
			case MessageCode.ATTENTION_SUCCESS:{
				atns = (List<AttentionBean>) msg.obj;
				if(atns != null && atns.size() > 0){
					for(AttentionBean atb : atns){
						if(atb != null){
							GlobalData.attenttions.put(atb.getTerid(),atb);
						}
					}
				}
				// The ids come from the whole cached attention map, not just this reply. An empty
				// string means nothing is followed, so the list is cleared instead of asking for
				// terminals.
				String terids = GlobalMapTool.ResolveAttentionTer(GlobalData.attenttions);
				if(!terids.equals("") && terids.length() > 0) {
					EtmFactory.getJianKongInterface().getTerminalByTerminalId(handler,terids);
				}else{
					names.clear();
					adapter.notifyDataSetChanged();
				}
				dismisssDialog();
				break;
			}
			case MessageCode.JIANKONG_FAIL:{
				dismisssDialog();
				break;
			}
			case MessageCode.GETTER_FAIL:{
				dismisssDialog();
				break;
			}
			case MessageCode.ATTENTIONDEL_SUCCESS:{
				// After a deletion every cache and list is emptied and the attention request is
				// sent again, so the screen rebuilds through ATTENTION_SUCCESS and then
				// GETTER_SUCESS.
				GlobalData.monitorTers.clear();
				GlobalData.attenttions.clear();
				names.clear();
				atns.clear();
				radio.clear();
				EtmFactory.getJianKongInterface().getAttentionTer(handler);
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Picking a suggestion narrows the screen to that one name. The loop below shrinks atns
		// and GlobalData.monitorTers to the first attention whose terminal has that name, so atns
		// stays aligned with names.
		String name = "" + autocomplete.getText();
		names.clear();
		names.add(name);
		radio.clear();
		adapter.notifyDataSetChanged();
		for(AttentionBean atb : atns){
			TerminalBean ter = GlobalData.monitorTers.get(atb.getTerid());
			if(ter != null) {
				if(!ter.getTername().equals(name)){
					continue;
				}else{
					GlobalData.monitorTers.clear();
					atns.clear();
					atns.add(atb);
					GlobalData.monitorTers.put(atb.getTerid(),ter);
					break;
				}
			}
		}
	}


	private View mPopView;
	private PopWindow mPopWindow;
	private void initPopWindow(){
		mPopView = LayoutInflater.from(this).inflate(R.layout.clear_pop, null);
		Button btn = (Button) mPopView.findViewById(R.id.clearbtn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row i is chosen when its radio value is 1, and its terid is read from atns[i].
				// For example, terids 7, 9, 12 with radio [1,1,0] build "7,9,", and the trailing
				// comma is then cut to give "7,9". With radio [1,0,1] the result is "7,12",
				// because the last row adds no comma.
				radio = adapter.getRadio();
				String ids = "";
				int i = 0;
				for (Integer rad : radio) {
					if(rad==1){
						if(i+1==radio.size()){
							ids +=atns.get(i).getTerid();
						}else {
							ids += atns.get(i).getTerid()+",";
						}
					}
					i++;
				}
				if(ids.endsWith(",")){
					ids = ids.substring(0, ids.length() - 1);
				}
				// With nothing chosen only a prompt appears and manage mode stays on; otherwise
				// the screen leaves manage mode at once, before the deletion reply comes back.
				if(ids.equals("")){
					Toast.makeText(FollowDeviceActivity.this,"请选择",2000).show();
				}else {
					EtmFactory.getJianKongInterface().DelAttentionTer(handler, ids);
					leftTxt.setBackgroundResource(R.drawable.back);
					leftTxt.setText("");
					rightTxt.setText("管理");
					mPopView.setVisibility(View.GONE);
					mPopWindow.dissmiss();
					autocomplete.setText("");
				}
			}
		});
		mPopWindow = new PopWindow(this,mPopView, false);
		mPopWindow.setAnimationDissmissListener(new PopWindow.AnimationDissmissListener() {
			@Override
			public void onAnimationDissmissStart() {
				// The animation is loaded each time a dismiss starts, and its end listener hides
				// the pop view.
				Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.animation_downmenu_show);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				operatingAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						mPopView.setVisibility(View.GONE);//清除时一定要清除pop界面
					}
				});
			}
		});
	}
}
