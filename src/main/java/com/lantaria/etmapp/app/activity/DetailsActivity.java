/*
 * Shows the details of the terminal held in GlobalData.selectter, filled from its entry in
 * GlobalData.positions. onCreate calls initView to swap the search box for the terminal name and
 * set the back icon, then initData to fill the text fields. initData builds the temperature text
 * from the main reading plus temp1 to temp4. It formats the distance and oil values to two
 * decimals through HelpUtil.
 */
package com.lantaria.etmapp.app.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.beans.PositionBean;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.utils.HelpUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_details)
public class DetailsActivity extends BaseActivity {

    @ViewInject(R.id.sousuotext)
    private AutoCompleteTextView autocomplete;
    @ViewInject(R.id.vhcName)
    private TextView vhcName;
    @ViewInject(R.id.det_clientnametxt)
    private EditText det_clientname;
    @ViewInject(R.id.det_vhcnametxt)
    private EditText det_vhcname;
    @ViewInject(R.id.det_statetxt)
    private EditText det_state;
    @ViewInject(R.id.det_todayoiltxt)
    private EditText det_todayoil;
    @ViewInject(R.id.det_distxt)
    private EditText det_dis;
    @ViewInject(R.id.det_veotxt)
    private EditText det_veo;
    @ViewInject(R.id.det_totaldistxt)
    private EditText det_totaldis;
    @ViewInject(R.id.det_temptxt)
    private EditText det_temp;
    @ViewInject(R.id.det_latlngtxt)
    private EditText det_latlng;
    @ViewInject(R.id.titleleftbtn)
    private ImageView titleleftbtn;
    @ViewInject(R.id.titlerightbtn)
    private ImageView titlerightbtn;
    @ViewInject(R.id.titlerightlinear)
    private LinearLayout titlerightlinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    public void initView() {
        autocomplete.setVisibility(View.GONE);
        vhcName.setVisibility(View.VISIBLE);
        // The empty-string concatenation makes the setText argument a String whatever getTername
        // returns.
        vhcName.setText(GlobalData.selectter.getTername() + "");
        titleleftbtn.setBackgroundResource(R.drawable.back);
    }

    public void initData() {
        // GlobalData.positions must hold an entry for the selected terminal's id, as pos is used
        // below without a null check.
        PositionBean pos = GlobalData.positions.get(GlobalData.selectter.getId());
        det_vhcname.setText(GlobalData.selectter.getTername() + "");
        // A null client name shows as an empty field instead of the concatenated text "null".
        if(GlobalData.selectter.getClientname() == null){
        	det_clientname.setText("");			
		}else{
			det_clientname.setText(GlobalData.selectter.getClientname() + "");	
		}
        String msg = "";
        // Readings below 127 are shown to two decimals; a value of 127 or more is shown as 无, and
        // a null temperature adds nothing to msg.
        if (pos.getTemperature() != null && pos.getTemperature() < 127) {
            msg += HelpUtil.convertDoubleFix(pos.getTemperature(), 2) + "  ";
        } else if (pos.getTemperature() != null && pos.getTemperature() >= 127D) {
            msg += "无  ";
        }
        // 温度1-4，全部无效时不显示
        int i_t = 0;
        // i_msg gathers temp1 to temp4, and i_t counts how many of the four are null or not below
        // 127.
        String i_msg = "";
        if (pos.getTemp1() != null && !pos.getTemp1().equals("") && pos.getTemp1() < 127) {
            // Only temp1 is followed by a space and only temp4 by a newline, so a row with all
            // four valid reads "/t1 /t2/t3/t4" plus a line break.
            i_msg += "/" + HelpUtil.convertDoubleFix(pos.getTemp1(), 2) + " ";
        } else {
            i_msg += "/无";
            i_t++;
        }
        if (pos.getTemp2() != null && !pos.getTemp2().equals("") && pos.getTemp2() < 127) {
            i_msg += "/" + HelpUtil.convertDoubleFix(pos.getTemp2(), 2);
        } else {
            i_msg += "/无";
            i_t++;
        }
        if (pos.getTemp3() != null && !pos.getTemp3().equals("") && pos.getTemp3() < 127) {
            i_msg += "/" + HelpUtil.convertDoubleFix(pos.getTemp3(), 2);
        } else {
            i_msg += "/无";
            i_t++;
        }
        if (pos.getTemp4() != null && !pos.getTemp4().equals("") && pos.getTemp4() < 127) {
            i_msg += "/" + HelpUtil.convertDoubleFix(pos.getTemp4(), 2) + "\n";
        } else {
            i_msg += "/无";
            i_t++;
        }
        // The sub-readings are dropped only when all four are invalid. With main 25, temp1 30 and
        // the rest null, i_t is 3, so the text is the main value, two spaces, "/30 " in
        // two-decimal form and then "/无/无/无".
        if (i_t != 4) {
            msg += i_msg;
        }

        det_state.setText(pos.getState()+"");
        det_veo.setText(pos.getVeo() + "");
        det_temp.setText(msg);
        // dis, todayoil and todaydis go through HelpUtil.convertDoubleFix with two decimals; state
        // and veo are shown as plain concatenations.
        det_dis.setText(HelpUtil.convertDoubleFix(pos.getDis(),2) + "");
        det_todayoil.setText(
                HelpUtil.convertDoubleFix(pos.getTodayoil(),2) + "");
        det_totaldis.setText(HelpUtil.convertDoubleFix(pos.getTodaydis(),2) + "");
        // Latitude and longitude are shown unformatted, joined by a comma.
        det_latlng.setText(pos.getLat() + "," + pos.getLng());
    }

    /**
     * Closes without setting a result, unlike the bubble screen's back button.
     */
    @Event(R.id.titleleftbtn)
    private void onBackHomeClick(View v) {
        this.finish();

    }

    @Override
    void updateByHandler(Message msg) {


    }
}
