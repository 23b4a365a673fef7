/*
 * Shows and edits one personal settings record, a GeRenSheZhiBean, stored through SheZhiDb.
 * onCreate loads the record for the logged-in user when GlobalData.type is 1, or for the terminal
 * when it is 2. It then turns each stored field into a flag for saveGeRenSheZhiBtn, which only
 * repaints the matching button group. Each click handled in onClick repaints a group, writes the
 * new value into the bean and saves the whole bean, so every press persists at once. The back,
 * bubble and alarm buttons are wired by annotations instead and save nothing.
 */
package com.lantaria.etmapp.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.beans.GeRenSheZhiBean;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.db.SheZhiDb;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_she_zhi)
public class GeRenSheZhiActivity extends BaseActivity implements View.OnClickListener {


	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.titleleftbtn)
	private ImageView titleleftbtn;
	@ViewInject(R.id.etSetTime)
	private TextView etSetTime;
	@ViewInject(R.id.showVhcNameBtn)
	private Button showVhcNameBtn;
	@ViewInject(R.id.hiddenVhcNameBtn)
	private Button hiddenVhcNameBtn;
	@ViewInject(R.id.showMarkerBtn)
	private Button showMarkerBtn;
	@ViewInject(R.id.hiddenMarkerBtn)
	private Button hiddenMarkerBtn;
	@ViewInject(R.id.gaodeBtn)
	private Button gaodeBtn;
	@ViewInject(R.id.baiduBtn)
	private Button baiduBtn;
	@ViewInject(R.id.btup)
	private Button btup;
	@ViewInject(R.id.btdown)
	private Button btdown;

	GeRenSheZhiBean geRenSheZhiBean;
	@ViewInject(R.id.showAllVhcBtn)
	private Button showAllVhcBtn;
	@ViewInject(R.id.showOneVhcBtn)
	private Button showOneVhcBtn;
	@ViewInject(R.id.normalBtn)
	private Button normalBtn;
	@ViewInject(R.id.noVoiceBtn)
	private Button noVoiceBtn;
	@ViewInject(R.id.noMessageBtn)
	private Button noMessageBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);

		title.setText("个人设置");
		titleleftbtn.setBackgroundResource(R.drawable.back);

		btup.setOnClickListener(this);
		btdown.setOnClickListener(this);

		showVhcNameBtn.setOnClickListener(this);
		// These default selections are replaced below once the stored bean has been read.
		showVhcNameBtn.setSelected(true);
		hiddenVhcNameBtn.setOnClickListener(this);
		showMarkerBtn.setOnClickListener(this);
		showMarkerBtn.setSelected(true);
		hiddenMarkerBtn.setOnClickListener(this);
		gaodeBtn.setOnClickListener(this);
		gaodeBtn.setSelected(true);
		baiduBtn.setOnClickListener(this);

		showAllVhcBtn.setOnClickListener(this);
		showAllVhcBtn.setSelected(true);
		showOneVhcBtn.setOnClickListener(this);
		normalBtn.setOnClickListener(this);
		normalBtn.setSelected(true);
		noVoiceBtn.setOnClickListener(this);
		noMessageBtn.setOnClickListener(this);

		if(GlobalData.type==1) {
			if(GlobalData.user!=null){
				// The bean must be found here, because the code below and every click read it
				// without a null check.
				geRenSheZhiBean = SheZhiDb.getInterface("gerenshezhibean").findGeRebSheZhiBeanById(GlobalData.user.getId());
			}
		}else if(GlobalData.type==2){
			if(GlobalData.term!=null){
				geRenSheZhiBean = SheZhiDb.getInterface("gerenshezhibean").findGeRebSheZhiBeanById(GlobalData.term.getId());
			}
		}

		// brush is shown as a plain number; btup and btdown move it by 1, keeping it within 15 to
		// 60.
		etSetTime.setText(geRenSheZhiBean.getBrush()+"");
		// Each stored code picks a flag: chepai 0/1 gives 1/2, biaozhu 0/1 gives 3/4, map 0/1
		// gives 5/6, fujin 0/1 gives 9/10, and info 0/1/2 gives 11/12/13. Any other code leaves
		// that group at its default.
		if(geRenSheZhiBean.getChepai()==0){
			saveGeRenSheZhiBtn(1);
		}else if(geRenSheZhiBean.getChepai()==1){
			saveGeRenSheZhiBtn(2);
		}
		if(geRenSheZhiBean.getBiaozhu()==0){
			saveGeRenSheZhiBtn(3);
		}else if(geRenSheZhiBean.getBiaozhu()==1){
			saveGeRenSheZhiBtn(4);
		}
		if(geRenSheZhiBean.getMap()==0){
			saveGeRenSheZhiBtn(5);
		}else if(geRenSheZhiBean.getMap()==1){
			saveGeRenSheZhiBtn(6);
		}

		if(geRenSheZhiBean.getFujin()==0){
			saveGeRenSheZhiBtn(9);
		}else if(geRenSheZhiBean.getFujin()==1){
			saveGeRenSheZhiBtn(10);
		}

		if(geRenSheZhiBean.getInfo()==0){
			saveGeRenSheZhiBtn(11);
		}else if(geRenSheZhiBean.getInfo()==1){
			saveGeRenSheZhiBtn(12);
		}else if(geRenSheZhiBean.getInfo()==2){
			saveGeRenSheZhiBtn(13);
		}
	}

	//个人设置的 返回
	@Event(R.id.titleleftbtn)
	private void onBackHomeClick(View view) {
		finish();
	}

	@Event(R.id.bubbleSettingBtn)
	private void onBubbleClick(View view){
		startActivity(new Intent(this, BubbleAcitivty.class));
	}

	@Event(R.id.policeSettingBtn)
	private void onBaojingClick(View view){
		startActivity(new Intent(this,CallPoliceActivity.class));
	}


	/**
	 * Despite its name this writes nothing. It marks one button of a group as selected with white
	 * text and its partner or partners as unselected with the ex_login_ziti color. Flags come in
	 * pairs per two-button group (1/2, 3/4, 5/6, 9/10), plus 11 to 13 for the three-button group;
	 * any other value changes no button.
	 */
	protected void saveGeRenSheZhiBtn(int flag) {
		Resources resources = getResources();
		int ex_selected = resources.getColor(R.color.white);
		int ex_unselect = resources.getColor(R.color.ex_login_ziti);
		if(flag==1) {
			showVhcNameBtn.setSelected(true);
			hiddenVhcNameBtn.setSelected(false);
			showVhcNameBtn.setTextColor(ex_selected);
			hiddenVhcNameBtn.setTextColor(ex_unselect);
		}else if(flag==2){
			showVhcNameBtn.setSelected(false);
			hiddenVhcNameBtn.setSelected(true);
			showVhcNameBtn.setTextColor(ex_unselect);
			hiddenVhcNameBtn.setTextColor(ex_selected);
		}else if(flag==3){
			showMarkerBtn.setSelected(true);
			hiddenMarkerBtn.setSelected(false);
			showMarkerBtn.setTextColor(ex_selected);
			hiddenMarkerBtn.setTextColor(ex_unselect);
		}else if(flag==4){
			showMarkerBtn.setSelected(false);
			hiddenMarkerBtn.setSelected(true);
			showMarkerBtn.setTextColor(ex_unselect);
			hiddenMarkerBtn.setTextColor(ex_selected);
		}else if(flag==5){
			gaodeBtn.setSelected(true);
			baiduBtn.setSelected(false);
			gaodeBtn.setTextColor(ex_selected);
			baiduBtn.setTextColor(ex_unselect);
		}else if(flag==6){

		}else if(flag==9){
			showAllVhcBtn.setSelected(true);
			showOneVhcBtn.setSelected(false);
			showAllVhcBtn.setTextColor(ex_selected);
			showOneVhcBtn.setTextColor(ex_unselect);
		}else if(flag==10){
			showAllVhcBtn.setSelected(false);
			showOneVhcBtn.setSelected(true);
			showAllVhcBtn.setTextColor(ex_unselect);
			showOneVhcBtn.setTextColor(ex_selected);
		}else if(flag==11){
			normalBtn.setSelected(true);
			noVoiceBtn.setSelected(false);
			noMessageBtn.setSelected(false);
			normalBtn.setTextColor(ex_selected);
			noVoiceBtn.setTextColor(ex_unselect);
			noMessageBtn.setTextColor(ex_unselect);
		}else if(flag==12){
			normalBtn.setSelected(false);
			noVoiceBtn.setSelected(true);
			noMessageBtn.setSelected(false);
			normalBtn.setTextColor(ex_unselect);
			noVoiceBtn.setTextColor(ex_selected);
			noMessageBtn.setTextColor(ex_unselect);
		}else if(flag==13){
			normalBtn.setSelected(false);
			noVoiceBtn.setSelected(false);
			noMessageBtn.setSelected(true);
			normalBtn.setTextColor(ex_unselect);
			noVoiceBtn.setTextColor(ex_unselect);
			noMessageBtn.setTextColor(ex_selected);
		}

	}

	/**
	 * No messages are handled here, because this screen reads and writes its settings locally
	 * through SheZhiDb.
	 */
	@Override
	void updateByHandler(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btup:
				// Upper bound 60: from 30 a press gives 31, but at 60 the result would be 61, so
				// nothing changes.
				if(geRenSheZhiBean.getBrush()+1<=60) {
					geRenSheZhiBean.setBrush(geRenSheZhiBean.getBrush() + 1);
					etSetTime.setText(geRenSheZhiBean.getBrush() + "");
				}
				break;
			case R.id.btdown:
				// Lower bound 15: at 15 a press would give 14 and is ignored. A stored value below
				// 15 can never be lowered, and it only rises by 1 per up press.
				if(geRenSheZhiBean.getBrush() - 1>=15) {
					geRenSheZhiBean.setBrush(geRenSheZhiBean.getBrush() - 1);
					etSetTime.setText(geRenSheZhiBean.getBrush() + "");
				}
				break;
			case R.id.showVhcNameBtn:
				saveGeRenSheZhiBtn(1);
				geRenSheZhiBean.setChepai(0);
				break;
			case R.id.hiddenVhcNameBtn:
				saveGeRenSheZhiBtn(2);
				geRenSheZhiBean.setChepai(1);
				break;
			case R.id.showMarkerBtn:
				saveGeRenSheZhiBtn(3);
				geRenSheZhiBean.setBiaozhu(0);
				break;
			case R.id.hiddenMarkerBtn:
				saveGeRenSheZhiBtn(4);
				geRenSheZhiBean.setBiaozhu(1);
				break;
			case R.id.gaodeBtn:
				saveGeRenSheZhiBtn(5);
				geRenSheZhiBean.setMap(0);
				break;
			// This button only shows a notice and leaves map unchanged, though the bean is still
			// saved below.
			case R.id.baiduBtn:
				Toast.makeText(GeRenSheZhiActivity.this,"百度地图正在开发中，请等待",2000).show();
				break;
			case R.id.showAllVhcBtn:
				saveGeRenSheZhiBtn(9);
				geRenSheZhiBean.setFujin(0);
				break;
			case R.id.showOneVhcBtn:
				saveGeRenSheZhiBtn(10);
				geRenSheZhiBean.setFujin(1);
				break;
			case R.id.normalBtn:
				saveGeRenSheZhiBtn(11);
				geRenSheZhiBean.setInfo(0);
				break;
			case R.id.noVoiceBtn:
				saveGeRenSheZhiBtn(12);
				geRenSheZhiBean.setInfo(1);
				break;
			case R.id.noMessageBtn:
				saveGeRenSheZhiBtn(13);
				geRenSheZhiBean.setInfo(2);
				break;
		}
		// This runs after every handled click, including a rejected brush step or the notice-only
		// button, so the bean is saved even when nothing changed.
		SheZhiDb sheZhiDb = SheZhiDb.getInterface("gerenshezhibean");
		sheZhiDb.saveSheZhi(geRenSheZhiBean);
	}
}
