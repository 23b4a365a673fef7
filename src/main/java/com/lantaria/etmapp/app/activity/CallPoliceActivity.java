/*
 * Lets the current user or terminal switch each of 23 alarm types between shown (0) and shielded
 * (1). Each type has a pair of show/hidden buttons that is kept in step with a stored
 * CallPoliceBean. onCreate registers this activity as the click listener for all 46 buttons and
 * preselects every show button. It then loads the bean from CallPoliceDb by user or terminal id,
 * chosen by GlobalData.type, and replays each stored value through saveGeRenSheZhiBtn to paint the
 * pairs. Each click in onClick repaints its pair with the same method, writes 0 or 1 into the
 * matching bean field and saves the whole bean again. The callPoliceBean field is the state that
 * onCreate and onClick share.
 */
package com.lantaria.etmapp.app.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.beans.CallPoliceBean;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.db.CallPoliceDb;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 报警设置页面
 *
 * 设置为0表示显示报警，设为1表示屏蔽报警
 */

@ContentView(R.layout.activity_call_police)
public class CallPoliceActivity extends BaseActivity implements View.OnClickListener{
    //显示和屏蔽
    @ViewInject(R.id.showchaosuBtn)
    private Button showchaosuBtn;
    /**
     * Fields come in show/hidden pairs bound by view id. saveGeRenSheZhiBtn gives each pair two
     * consecutive codes: the odd one selects the show button and the even one selects the hidden
     * button. This chaosu pair owns codes 1 and 2, disu owns 3 and 4, and so on through wendu with
     * 19 and 20.
     */
    @ViewInject(R.id.hiddenchaosuBtn)
    private Button hiddenchaosuBtn;
    @ViewInject(R.id.showdisuBtn)
    private Button showdisuBtn;
    @ViewInject(R.id.hiddendisuBtn)
    private Button hiddendisuBtn;
    @ViewInject(R.id.showfangjieBtn)
    private Button showfangjieBtn;
    @ViewInject(R.id.hiddenfangjieBtn)
    private Button hiddenfangjieBtn;
    @ViewInject(R.id.showduandianBtn)
    private Button showduandianBtn;
    @ViewInject(R.id.hiddenduandianBtn)
    private Button hiddenduandianBtn;
    @ViewInject(R.id.showquyuBtn)
    private Button showquyuBtn;
    @ViewInject(R.id.hiddenquyuBtn)
    private Button hiddenquyuBtn;
    @ViewInject(R.id.showinquyuBtn)
    private Button showinquyuBtn;
    @ViewInject(R.id.hiddeninquyuBtn)
    private Button hiddeninquyuBtn;
    @ViewInject(R.id.showpilaoBtn)
    private Button showpilaoBtn;
    @ViewInject(R.id.hiddenpilaoBtn)
    private Button hiddenpilaoBtn;
    @ViewInject(R.id.showpianliBtn)
    private Button showpianliBtn;
    @ViewInject(R.id.hiddenpianliBtn)
    private Button hiddenpianliBtn;
    @ViewInject(R.id.showtianxianBtn)
    private Button showtianxianBtn;
    @ViewInject(R.id.hiddentianxianBtn)
    private Button hiddentianxianBtn;
    @ViewInject(R.id.showwenduBtn)
    private Button showwenduBtn;
    @ViewInject(R.id.hiddenwenduBtn)
    private Button hiddenwenduBtn;
    //显示和屏蔽2
    @ViewInject(R.id.showonopenBtn)
    private Button showonopenBtn;
    /**
     * This group continues the numbering after wendu: onopen 21/22, onignite 23/24, shefang 25/26
     * and overtime 27/28. A new pair needs two unused codes and matching branches in onClick, in
     * saveGeRenSheZhiBtn and in the restore block of onCreate.
     */
    @ViewInject(R.id.hiddenonopenBtn)
    private Button hiddenonopenBtn;
    @ViewInject(R.id.showonigniteBtn)
    private Button showonigniteBtn;
    /**
     * The field is named hiddenonigniteBtn but is bound to R.id.hiddennoigniteBtn. The case label
     * in onClick uses that same id spelling, so renaming the id in the layout means changing both
     * places.
     */
    @ViewInject(R.id.hiddennoigniteBtn)
    private Button hiddenonigniteBtn;
    @ViewInject(R.id.showshefangBtn)
    private Button showshefangBtn;
    @ViewInject(R.id.hiddenshefangBtn)
    private Button hiddenshefangBtn;
    @ViewInject(R.id.showovertimeBtn)
    private Button showovertimeBtn;
    @ViewInject(R.id.hiddenovertimeBtn)
    private Button hiddenovertimeBtn;
    //显示和屏蔽3
    @ViewInject(R.id.showlouyouBtn)
    private Button showlouyouBtn;
    /**
     * louyou takes codes 29/30 and voltage takes 31/32.
     */
    @ViewInject(R.id.hiddenlouyouBtn)
    private Button hiddenlouyouBtn;
    @ViewInject(R.id.showvoltageBtn)
    private Button showvoltageBtn;
    @ViewInject(R.id.hiddenvoltageBtn)
    private Button hiddenvoltageBtn;
    //显示和屏蔽4
    @ViewInject(R.id.showshutdownBtn)
    private Button showshutdownBtn;
    /**
     * shutdown takes codes 33/34 and reverse takes 35/36.
     */
    @ViewInject(R.id.hiddenshutdownBtn)
    private Button hiddenshutdownBtn;
    @ViewInject(R.id.showreverseBtn)
    private Button showreverseBtn;
    @ViewInject(R.id.hiddenreverseBtn)
    private Button hiddenreverseBtn;
    //显示和屏蔽5
    @ViewInject(R.id.showonlineBtn)
    private Button showonlineBtn;
    /**
     * The last group runs online 37/38, drop 39/40, shock 41/42, txbreak 43/44 and battery 45/46.
     * 46 is the highest code that saveGeRenSheZhiBtn recognises.
     */
    @ViewInject(R.id.hiddenonlineBtn)
    private Button hiddenonlineBtn;
    @ViewInject(R.id.showdropBtn)
    private Button showdropBtn;
    @ViewInject(R.id.hiddendropBtn)
    private Button hiddendropBtn;
    @ViewInject(R.id.showshockBtn)
    private Button showshockBtn;
    @ViewInject(R.id.hiddenshockBtn)
    private Button hiddenshockBtn;
    @ViewInject(R.id.showtxbreakBtn)
    private Button showtxbreakBtn;
    @ViewInject(R.id.hiddentxbreakBtn)
    private Button hiddentxbreakBtn;
    @ViewInject(R.id.showbatteryBtn)
    private Button showbatteryBtn;
    @ViewInject(R.id.hiddenbatteryBtn)
    private Button hiddenbatteryBtn;

    /**
     * 报警信息(用户、终端共用bean)
     */
    CallPoliceBean callPoliceBean;

    /**
     * Title bar views. onCreate fills the title text and sets the back drawable on this image.
     * Closing the screen is wired separately, to R.id.titlebackbtn through onBackHomeClick.
     */
    @ViewInject(R.id.titleleftbtn)
    private ImageView titleleftbtn;
    @ViewInject(R.id.title)
    private TextView title;

    /**
     * Required by BaseActivity. This screen does nothing with handler messages; every change comes
     * from a click and is saved from onClick.
     */
    @Override
    void updateByHandler(Message msg) {

    }

    /**
     * Handles every show/hidden button, because onCreate registers this activity as the listener
     * for all 46. For the tapped button it repaints the pair through saveGeRenSheZhiBtn and writes
     * 0 (show) or 1 (shield) into the matching field of callPoliceBean. It then persists the whole
     * bean, so leaving the screen needs no separate save step.
     */
    @Override
    public void onClick(View v) {
        // Both buttons of a pair share one case body, and the inner test on the id decides between
        // them. The cases are not in code order (wendu, codes 19/20, comes first), so find a pair
        // by its id, not by its position.
        switch (v.getId()) {
            case R.id.showwenduBtn:
            case R.id.hiddenwenduBtn:
                // Example: tapping hiddenwenduBtn skips this branch and calls
                // saveGeRenSheZhiBtn(20). That selects the hidden button with white text and
                // deselects the show button with ex_login_ziti text. The code then sets wendu to
                // 1.
                if (v.getId() == R.id.showwenduBtn) {
                    saveGeRenSheZhiBtn(19);
                    callPoliceBean.setWendu(0);
                } else {
                    saveGeRenSheZhiBtn(20);
                    callPoliceBean.setWendu(1);
                }
                break;
            case R.id.showchaosuBtn:
            case R.id.hiddenchaosuBtn:
                if (v.getId() == R.id.showchaosuBtn) {
                    // The code passed here and the value stored must agree with the restore block
                    // in onCreate, where a stored 0 replays code 1 and a stored 1 replays code 2.
                    // If only one side is changed, the screen shows a different state after it is
                    // reopened.
                    saveGeRenSheZhiBtn(1);
                    callPoliceBean.setChaosu(0);
                } else {
                    saveGeRenSheZhiBtn(2);
                    callPoliceBean.setChaosu(1);
                }
                break;
            case R.id.showdisuBtn:
            case R.id.hiddendisuBtn:
                if (v.getId() == R.id.showdisuBtn) {
                    saveGeRenSheZhiBtn(3);
                    callPoliceBean.setDisu(0);
                } else {
                    saveGeRenSheZhiBtn(4);
                    callPoliceBean.setDisu(1);
                }
                break;

            case R.id.showfangjieBtn:
            case R.id.hiddenfangjieBtn:
                if (v.getId() == R.id.showfangjieBtn) {
                    saveGeRenSheZhiBtn(5);
                    callPoliceBean.setFangjie(0);
                } else {
                    saveGeRenSheZhiBtn(6);
                    callPoliceBean.setFangjie(1);
                }
                break;
            case R.id.showduandianBtn:
            case R.id.hiddenduandianBtn:
                if (v.getId() == R.id.showduandianBtn) {
                    saveGeRenSheZhiBtn(7);
                    callPoliceBean.setDuandian(0);
                } else {
                    saveGeRenSheZhiBtn(8);
                    callPoliceBean.setDuandian(1);
                }
                break;
            case R.id.showquyuBtn:
            case R.id.hiddenquyuBtn:
                if (v.getId() == R.id.showquyuBtn) {
                    saveGeRenSheZhiBtn(9);
                    callPoliceBean.setQuyu(0);
                } else {
                    saveGeRenSheZhiBtn(10);
                    callPoliceBean.setQuyu(1);
                }
                break;
            case R.id.showinquyuBtn:
            case R.id.hiddeninquyuBtn:
                if (v.getId() == R.id.showinquyuBtn) {
                    saveGeRenSheZhiBtn(11);
                    callPoliceBean.setInquyu(0);
                } else {
                    saveGeRenSheZhiBtn(12);
                    callPoliceBean.setInquyu(1);
                }
                break;
            case R.id.showpilaoBtn:
            case R.id.hiddenpilaoBtn:
                if (v.getId() == R.id.showpilaoBtn) {
                    saveGeRenSheZhiBtn(13);
                    callPoliceBean.setPilao(0);
                } else {
                    saveGeRenSheZhiBtn(14);
                    callPoliceBean.setPilao(1);
                }
                break;
            case R.id.showpianliBtn:
            case R.id.hiddenpianliBtn:
                if (v.getId() == R.id.showpianliBtn) {
                    saveGeRenSheZhiBtn(15);
                    callPoliceBean.setPianli(0);
                } else {
                    saveGeRenSheZhiBtn(16);
                    callPoliceBean.setPianli(1);
                }
                break;
            case R.id.showtianxianBtn:
            case R.id.hiddentianxianBtn:
                if (v.getId() == R.id.showtianxianBtn) {
                    saveGeRenSheZhiBtn(17);
                    callPoliceBean.setTianxian(0);
                } else {
                    saveGeRenSheZhiBtn(18);
                    callPoliceBean.setTianxian(1);
                }
                break;
            // From here the cases cover the second to fifth button groups, codes 21 to 46, with
            // the same rule: the show button stores 0 and the hidden button stores 1.
            case R.id.showonopenBtn:
            case R.id.hiddenonopenBtn:
                if (v.getId() == R.id.showonopenBtn) {
                    saveGeRenSheZhiBtn(21);
                    callPoliceBean.setOnopen(0);
                } else {
                    saveGeRenSheZhiBtn(22);
                    callPoliceBean.setOnopen(1);
                }
                break;
            case R.id.showonigniteBtn:
            // This label uses the id spelling R.id.hiddennoigniteBtn, the same id that
            // hiddenonigniteBtn is injected from.
            case R.id.hiddennoigniteBtn:
                if (v.getId() == R.id.showonigniteBtn) {
                    saveGeRenSheZhiBtn(23);
                    callPoliceBean.setOnignite(0);
                } else {
                    saveGeRenSheZhiBtn(24);
                    callPoliceBean.setOnignite(1);
                }
                break;
            case R.id.showshefangBtn:
            case R.id.hiddenshefangBtn:
                if (v.getId() == R.id.showshefangBtn) {
                    saveGeRenSheZhiBtn(25);
                    callPoliceBean.setShefang(0);
                } else {
                    saveGeRenSheZhiBtn(26);
                    callPoliceBean.setShefang(1);
                }
                break;
            case R.id.showovertimeBtn:
            case R.id.hiddenovertimeBtn:
                if (v.getId() == R.id.showovertimeBtn) {
                    saveGeRenSheZhiBtn(27);
                    callPoliceBean.setOvertime(0);
                } else {
                    saveGeRenSheZhiBtn(28);
                    callPoliceBean.setOvertime(1);
                }
                break;
            case R.id.showlouyouBtn:
            case R.id.hiddenlouyouBtn:
                if (v.getId() == R.id.showlouyouBtn) {
                    saveGeRenSheZhiBtn(29);
                    callPoliceBean.setLouyou(0);
                } else {
                    saveGeRenSheZhiBtn(30);
                    callPoliceBean.setLouyou(1);
                }
                break;
            case R.id.showvoltageBtn:
            case R.id.hiddenvoltageBtn:
                if (v.getId() == R.id.showvoltageBtn ) {
                    saveGeRenSheZhiBtn(31);
                    callPoliceBean.setVoltage(0);
                } else {
                    saveGeRenSheZhiBtn(32);
                    callPoliceBean.setVoltage(1);
                }
                break;
            case R.id.showshutdownBtn:
            case R.id.hiddenshutdownBtn:
                if (v.getId() == R.id.showshutdownBtn) {
                    saveGeRenSheZhiBtn(33);
                    callPoliceBean.setShutdown(0);
                } else {
                    saveGeRenSheZhiBtn(34);
                    callPoliceBean.setShutdown(1);
                }
                break;
            case R.id.showreverseBtn:
            case R.id.hiddenreverseBtn:
                if (v.getId() == R.id.showreverseBtn ) {
                    saveGeRenSheZhiBtn(35);
                    callPoliceBean.setReverse(0);
                } else {
                    saveGeRenSheZhiBtn(36);
                    callPoliceBean.setReverse(1);
                }
                break;
            case R.id.showonlineBtn:
            case R.id.hiddenonlineBtn:
                if (v.getId() == R.id.showonlineBtn ) {
                    saveGeRenSheZhiBtn(37);
                    callPoliceBean.setOnline(0);
                } else {
                    saveGeRenSheZhiBtn(38);
                    callPoliceBean.setOnline(1);
                }
                break;
            case R.id.showdropBtn:
            case R.id.hiddendropBtn:
                if (v.getId() == R.id.showdropBtn ) {
                    saveGeRenSheZhiBtn(39);
                    callPoliceBean.setDrop(0);
                } else {
                    saveGeRenSheZhiBtn(40);
                    callPoliceBean.setDrop(1);
                }
                break;
            case R.id.showshockBtn:
            case R.id.hiddenshockBtn:
                if (v.getId() == R.id.showshockBtn ) {
                    saveGeRenSheZhiBtn(41);
                    callPoliceBean.setShock(0);
                } else {
                    saveGeRenSheZhiBtn(42);
                    callPoliceBean.setShock(1);
                }
                break;
            case R.id.showtxbreakBtn:
            case R.id.hiddentxbreakBtn:
                if (v.getId() == R.id.showtxbreakBtn ) {
                    saveGeRenSheZhiBtn(43);
                    callPoliceBean.setTxbreak(0);
                } else {
                    saveGeRenSheZhiBtn(44);
                    callPoliceBean.setTxbreak(1);
                }
                break;
            case R.id.showbatteryBtn:
            case R.id.hiddenbatteryBtn:
                if (v.getId() == R.id.showbatteryBtn ) {
                    saveGeRenSheZhiBtn(45);
                    callPoliceBean.setBattery(0);
                } else {
                    saveGeRenSheZhiBtn(46);
                    callPoliceBean.setBattery(1);
                }
                break;
            // A click from any other id changes nothing in the bean but still reaches the save
            // below.
            default:
                break;
        }
        // Runs after every case, including default, so each tap writes the full bean, not only the
        // changed field, through the "callpolicebean" interface. callPoliceBean must already have
        // been loaded by onCreate, since it is passed here as it stands.
        CallPoliceDb.getInterface("callpolicebean").saveBaoJing(callPoliceBean);
    }

    /**
     * 个人设置按钮逻辑
     *
     * 显示和屏蔽都是用一个ID变化情况来参照显示，用字色进行区别
     */
    protected void saveGeRenSheZhiBtn(int i) {
        // Colors are read on every call. White marks the selected button of a pair and
        // ex_login_ziti marks the other button, so the text color always follows the selected
        // state.
        Resources re = getResources();
        int ex_selected = re.getColor(R.color.white);
        int ex_unselect = re.getColor(R.color.ex_login_ziti);

        // Codes run from 1 to 46 in pairs: for pair n, counting chaosu as 1, code 2n-1 selects the
        // show button and code 2n selects the hidden button. Example: 13 is 2*7-1, so it hits the
        // seventh pair, pilao, and selects showpilaoBtn. Both buttons of a pair are always set, so
        // repeating a call gives the same result. A code outside 1 to 46 matches no branch and
        // changes nothing.
        if (1 == i) {
            showchaosuBtn.setSelected(true);
            hiddenchaosuBtn.setSelected(false);
            showchaosuBtn.setTextColor(ex_selected);
            hiddenchaosuBtn.setTextColor(ex_unselect);
        } else if (2 == i) {
            showchaosuBtn.setSelected(false);
            hiddenchaosuBtn.setSelected(true);
            showchaosuBtn.setTextColor(ex_unselect);
            hiddenchaosuBtn.setTextColor(ex_selected);
        } else if (3 == i) {
            showdisuBtn.setSelected(true);
            hiddendisuBtn.setSelected(false);
            showdisuBtn.setTextColor(ex_selected);
            hiddendisuBtn.setTextColor(ex_unselect);
        } else if (4 == i) {
            showdisuBtn.setSelected(false);
            hiddendisuBtn.setSelected(true);
            showdisuBtn.setTextColor(ex_unselect);
            hiddendisuBtn.setTextColor(ex_selected);
        } else if (5 == i) {
            // Code 5 is the show half of the third pair, fangjie. Every odd branch has this shape:
            // the show button is selected with white text, and the hidden button is unselected
            // with ex_login_ziti text.
            showfangjieBtn.setSelected(true);
            hiddenfangjieBtn.setSelected(false);
            showfangjieBtn.setTextColor(ex_selected);
            hiddenfangjieBtn.setTextColor(ex_unselect);
        } else if (6 == i) {
            // Even codes mirror the odd ones: code 6 swaps the selection and the colors within the
            // same fangjie pair.
            showfangjieBtn.setSelected(false);
            hiddenfangjieBtn.setSelected(true);
            showfangjieBtn.setTextColor(ex_unselect);
            hiddenfangjieBtn.setTextColor(ex_selected);
        } else if (7 == i) {
            showduandianBtn.setSelected(true);
            hiddenduandianBtn.setSelected(false);
            showduandianBtn.setTextColor(ex_selected);
            hiddenduandianBtn.setTextColor(ex_unselect);
        } else if (8 == i) {
            showduandianBtn.setSelected(false);
            hiddenduandianBtn.setSelected(true);
            showduandianBtn.setTextColor(ex_unselect);
            hiddenduandianBtn.setTextColor(ex_selected);
        } else if (9 == i) {
            showquyuBtn.setSelected(true);
            hiddenquyuBtn.setSelected(false);
            showquyuBtn.setTextColor(ex_selected);
            hiddenquyuBtn.setTextColor(ex_unselect);
        } else if (10 == i) {
            showquyuBtn.setSelected(false);
            hiddenquyuBtn.setSelected(true);
            showquyuBtn.setTextColor(ex_unselect);
            hiddenquyuBtn.setTextColor(ex_selected);
        } else if (11 == i) {
            showinquyuBtn.setSelected(true);
            hiddeninquyuBtn.setSelected(false);
            showinquyuBtn.setTextColor(ex_selected);
            hiddeninquyuBtn.setTextColor(ex_unselect);
        } else if (12 == i) {
            showinquyuBtn.setSelected(false);
            hiddeninquyuBtn.setSelected(true);
            showinquyuBtn.setTextColor(ex_unselect);
            hiddeninquyuBtn.setTextColor(ex_selected);
        } else if (13 == i) {
            showpilaoBtn.setSelected(true);
            hiddenpilaoBtn.setSelected(false);
            showpilaoBtn.setTextColor(ex_selected);
            hiddenpilaoBtn.setTextColor(ex_unselect);
        } else if (14 == i) {
            showpilaoBtn.setSelected(false);
            hiddenpilaoBtn.setSelected(true);
            showpilaoBtn.setTextColor(ex_unselect);
            hiddenpilaoBtn.setTextColor(ex_selected);
        } else if (15 == i) {
            showpianliBtn.setSelected(true);
            hiddenpianliBtn.setSelected(false);
            showpianliBtn.setTextColor(ex_selected);
            hiddenpianliBtn.setTextColor(ex_unselect);
        } else if (16 == i) {
            showpianliBtn.setSelected(false);
            hiddenpianliBtn.setSelected(true);
            showpianliBtn.setTextColor(ex_unselect);
            hiddenpianliBtn.setTextColor(ex_selected);
        } else if (17 == i) {
            showtianxianBtn.setSelected(true);
            hiddentianxianBtn.setSelected(false);
            showtianxianBtn.setTextColor(ex_selected);
            hiddentianxianBtn.setTextColor(ex_unselect);
        } else if (18 == i) {
            showtianxianBtn.setSelected(false);
            hiddentianxianBtn.setSelected(true);
            showtianxianBtn.setTextColor(ex_unselect);
            hiddentianxianBtn.setTextColor(ex_selected);
        } else if (19 == i) {
            // Code 19 is what onClick's first case sends for showwenduBtn, and what the restore
            // block sends when getWendu() is 0.
            showwenduBtn.setSelected(true);
            hiddenwenduBtn.setSelected(false);
            showwenduBtn.setTextColor(ex_selected);
            hiddenwenduBtn.setTextColor(ex_unselect);
        } else if (20 == i) {
            showwenduBtn.setSelected(false);
            hiddenwenduBtn.setSelected(true);
            showwenduBtn.setTextColor(ex_unselect);
            hiddenwenduBtn.setTextColor(ex_selected);
        } else if (21 == i) {
            // Code 21 starts the second button group, onopen; the numbering continues without a
            // gap from wendu's 20.
            showonopenBtn.setSelected(true);
            hiddenonopenBtn.setSelected(false);
            showonopenBtn.setTextColor(ex_selected);
            hiddenonopenBtn.setTextColor(ex_unselect);
        } else if (22 == i) {
            showonopenBtn.setSelected(false);
            hiddenonopenBtn.setSelected(true);
            showonopenBtn.setTextColor(ex_unselect);
            hiddenonopenBtn.setTextColor(ex_selected);
        } else if (23 == i) {
            showonigniteBtn.setSelected(true);
            // Code 23 uses the hiddenonigniteBtn field, which is bound to R.id.hiddennoigniteBtn.
            hiddenonigniteBtn.setSelected(false);
            showonigniteBtn.setTextColor(ex_selected);
            hiddenonigniteBtn.setTextColor(ex_unselect);
        } else if (24 == i) {
            showonigniteBtn.setSelected(false);
            hiddenonigniteBtn.setSelected(true);
            showonigniteBtn.setTextColor(ex_unselect);
            hiddenonigniteBtn.setTextColor(ex_selected);
        } else if (25 == i) {
            showshefangBtn.setSelected(true);
            hiddenshefangBtn.setSelected(false);
            showshefangBtn.setTextColor(ex_selected);
            hiddenshefangBtn.setTextColor(ex_unselect);
        } else if (26 == i) {
            showshefangBtn.setSelected(false);
            hiddenshefangBtn.setSelected(true);
            showshefangBtn.setTextColor(ex_unselect);
            hiddenshefangBtn.setTextColor(ex_selected);
        } else if (27 == i) {
            showovertimeBtn.setSelected(true);
            hiddenovertimeBtn.setSelected(false);
            showovertimeBtn.setTextColor(ex_selected);
            hiddenovertimeBtn.setTextColor(ex_unselect);
        } else if (28 == i) {
            showovertimeBtn.setSelected(false);
            hiddenovertimeBtn.setSelected(true);
            showovertimeBtn.setTextColor(ex_unselect);
            hiddenovertimeBtn.setTextColor(ex_selected);
        } else if (29 == i) {
            // Codes 29 to 32 cover the third group, louyou and then voltage.
            showlouyouBtn.setSelected(true);
            hiddenlouyouBtn.setSelected(false);
            showlouyouBtn.setTextColor(ex_selected);
            hiddenlouyouBtn.setTextColor(ex_unselect);
        } else if (30 == i) {
            showlouyouBtn.setSelected(false);
            hiddenlouyouBtn.setSelected(true);
            showlouyouBtn.setTextColor(ex_unselect);
            hiddenlouyouBtn.setTextColor(ex_selected);
        } else if (31 == i) {
            showvoltageBtn.setSelected(true);
            hiddenvoltageBtn.setSelected(false);
            showvoltageBtn.setTextColor(ex_selected);
            hiddenvoltageBtn.setTextColor(ex_unselect);
        } else if (32 == i) {
            showvoltageBtn.setSelected(false);
            hiddenvoltageBtn.setSelected(true);
            showvoltageBtn.setTextColor(ex_unselect);
            hiddenvoltageBtn.setTextColor(ex_selected);
        } else if (33 == i) {
            // Codes 33 to 36 cover the fourth group, shutdown and then reverse.
            showshutdownBtn.setSelected(true);
            hiddenshutdownBtn.setSelected(false);
            showshutdownBtn.setTextColor(ex_selected);
            hiddenshutdownBtn.setTextColor(ex_unselect);
        } else if (34 == i) {
            showshutdownBtn.setSelected(false);
            hiddenshutdownBtn.setSelected(true);
            showshutdownBtn.setTextColor(ex_unselect);
            hiddenshutdownBtn.setTextColor(ex_selected);
        } else if (35 == i) {
            showreverseBtn.setSelected(true);
            hiddenreverseBtn.setSelected(false);
            showreverseBtn.setTextColor(ex_selected);
            hiddenreverseBtn.setTextColor(ex_unselect);
        } else if (36 == i) {
            showreverseBtn.setSelected(false);
            hiddenreverseBtn.setSelected(true);
            showreverseBtn.setTextColor(ex_unselect);
            hiddenreverseBtn.setTextColor(ex_selected);
        } else if (37 == i) {
            // Codes 37 to 46 cover the fifth group, from online to battery.
            showonlineBtn.setSelected(true);
            hiddenonlineBtn.setSelected(false);
            showonlineBtn.setTextColor(ex_selected);
            hiddenonlineBtn.setTextColor(ex_unselect);
        } else if (38 == i) {
            showonlineBtn.setSelected(false);
            hiddenonlineBtn.setSelected(true);
            showonlineBtn.setTextColor(ex_unselect);
            hiddenonlineBtn.setTextColor(ex_selected);
        } else if (39 == i) {
            showdropBtn.setSelected(true);
            hiddendropBtn.setSelected(false);
            showdropBtn.setTextColor(ex_selected);
            hiddendropBtn.setTextColor(ex_unselect);
        } else if (40 == i) {
            showdropBtn.setSelected(false);
            hiddendropBtn.setSelected(true);
            showdropBtn.setTextColor(ex_unselect);
            hiddendropBtn.setTextColor(ex_selected);
        } else if (41 == i) {
            showshockBtn.setSelected(true);
            hiddenshockBtn.setSelected(false);
            showshockBtn.setTextColor(ex_selected);
            hiddenshockBtn.setTextColor(ex_unselect);
        } else if (42 == i) {
            showshockBtn.setSelected(false);
            hiddenshockBtn.setSelected(true);
            showshockBtn.setTextColor(ex_unselect);
            hiddenshockBtn.setTextColor(ex_selected);
        } else if (43 == i) {
            showtxbreakBtn.setSelected(true);
            hiddentxbreakBtn.setSelected(false);
            showtxbreakBtn.setTextColor(ex_selected);
            hiddentxbreakBtn.setTextColor(ex_unselect);
        } else if (44 == i) {
            showtxbreakBtn.setSelected(false);
            hiddentxbreakBtn.setSelected(true);
            showtxbreakBtn.setTextColor(ex_unselect);
            hiddentxbreakBtn.setTextColor(ex_selected);
        } else if (45 == i) {
            showbatteryBtn.setSelected(true);
            hiddenbatteryBtn.setSelected(false);
            showbatteryBtn.setTextColor(ex_selected);
            hiddenbatteryBtn.setTextColor(ex_unselect);
        } else if (46 == i) {
            // Code 46, battery hidden, is the last branch. There is no final else, so any other
            // code leaves every button as it was.
            showbatteryBtn.setSelected(false);
            hiddenbatteryBtn.setSelected(true);
            showbatteryBtn.setTextColor(ex_unselect);
            hiddenbatteryBtn.setTextColor(ex_selected);
        }
    }

    //返回
    @Event(R.id.titlebackbtn)
    private void onBackHomeClick(View v) {
        // Every choice was already saved in onClick, so closing the activity needs no extra write.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. Listeners and default selections are set first, then the bean
        // is loaded, then each stored value repaints its pair. The view fields are dereferenced
        // right after this call, so they must already be bound by then.
        super.onCreate(savedInstanceState);


        //头部设置
        title.setText("报警设置");
        // Gives the left title image the back drawable; this method attaches no click handling to
        // it.
        titleleftbtn.setBackgroundResource(R.drawable.back);


        //显示和屏蔽
        showchaosuBtn.setOnClickListener(this);
        showchaosuBtn.setSelected(true);//该属性的默认值为false，比较的是否是按钮的状态
        // Hidden buttons are not preselected; only the show half of each pair starts out selected.
        // A pair whose stored value is neither 0 nor 1 keeps this default, and its text colors
        // stay as the layout sets them.
        hiddenchaosuBtn.setOnClickListener(this);
        showdisuBtn.setOnClickListener(this);
        showdisuBtn.setSelected(true);
        hiddendisuBtn.setOnClickListener(this);
        showfangjieBtn.setOnClickListener(this);
        showfangjieBtn.setSelected(true);
        hiddenfangjieBtn.setOnClickListener(this);
        showduandianBtn.setOnClickListener(this);
        showduandianBtn.setSelected(true);
        hiddenduandianBtn.setOnClickListener(this);
        showquyuBtn.setOnClickListener(this);
        showquyuBtn.setSelected(true);
        hiddenquyuBtn.setOnClickListener(this);
        showinquyuBtn.setOnClickListener(this);
        showinquyuBtn.setSelected(true);
        hiddeninquyuBtn.setOnClickListener(this);
        showpilaoBtn.setOnClickListener(this);
        showpilaoBtn.setSelected(true);
        hiddenpilaoBtn.setOnClickListener(this);
        showpianliBtn.setOnClickListener(this);
        showpianliBtn.setSelected(true);
        hiddenpianliBtn.setOnClickListener(this);
        showtianxianBtn.setOnClickListener(this);
        showtianxianBtn.setSelected(true);
        hiddentianxianBtn.setOnClickListener(this);
        showwenduBtn.setOnClickListener(this);
        showwenduBtn.setSelected(true);
        hiddenwenduBtn.setOnClickListener(this);
        // The second to fifth groups are registered the same way, starting here with onopen. A
        // button left out of this list never reaches onClick.
        showonopenBtn.setOnClickListener(this);
        showonopenBtn.setSelected(true);
        hiddenonopenBtn.setOnClickListener(this);
        showonigniteBtn.setOnClickListener(this);
        showonigniteBtn.setSelected(true);
        hiddenonigniteBtn.setOnClickListener(this);
        showshefangBtn.setOnClickListener(this);
        showshefangBtn.setSelected(true);
        hiddenshefangBtn.setOnClickListener(this);
        showovertimeBtn.setOnClickListener(this);
        showovertimeBtn.setSelected(true);
        hiddenovertimeBtn.setOnClickListener(this);
        showlouyouBtn.setOnClickListener(this);
        showlouyouBtn.setSelected(true);
        hiddenlouyouBtn.setOnClickListener(this);
        showvoltageBtn.setOnClickListener(this);
        showvoltageBtn.setSelected(true);
        hiddenvoltageBtn.setOnClickListener(this);
        showshutdownBtn.setOnClickListener(this);
        showshutdownBtn.setSelected(true);
        hiddenshutdownBtn.setOnClickListener(this);
        showreverseBtn.setOnClickListener(this);
        showreverseBtn.setSelected(true);
        hiddenreverseBtn.setOnClickListener(this);
        showonlineBtn.setOnClickListener(this);
        showonlineBtn.setSelected(true);
        hiddenonlineBtn.setOnClickListener(this);
        showdropBtn.setOnClickListener(this);
        showdropBtn.setSelected(true);
        hiddendropBtn.setOnClickListener(this);
        showshockBtn.setOnClickListener(this);
        showshockBtn.setSelected(true);
        hiddenshockBtn.setOnClickListener(this);
        showtxbreakBtn.setOnClickListener(this);
        showtxbreakBtn.setSelected(true);
        hiddentxbreakBtn.setOnClickListener(this);
        showbatteryBtn.setOnClickListener(this);
        showbatteryBtn.setSelected(true);
        hiddenbatteryBtn.setOnClickListener(this);

        //获取报警的bean
        if (GlobalData.type == 1) {
            // Type 1 loads the record keyed by GlobalData.user's id, and type 2 loads the one
            // keyed by GlobalData.term's id; the same bean class serves both. The restore code
            // below and onClick both dereference callPoliceBean, so this screen requires type to
            // be 1 or 2 and the lookup to return a bean.
            callPoliceBean = CallPoliceDb.getInterface("callpolicebean").findBaoJingBeanById(GlobalData.user.getId());
        } else if (GlobalData.type == 2) {
            callPoliceBean = CallPoliceDb.getInterface("callpolicebean").findBaoJingBeanById(GlobalData.term.getId());
        }

        //设置报警的键位
        if (callPoliceBean.getChaosu() == 0) {
            // Each stored field is replayed through saveGeRenSheZhiBtn: 0 maps to the pair's odd
            // code and 1 to its even code. Example: if getChaosu() returns 1, code 2 is called and
            // hiddenchaosuBtn is selected with white text. A value other than 0 or 1 skips both
            // calls, leaving the show button preselected as set above and the text colors
            // untouched.
            saveGeRenSheZhiBtn(1);//显示超速报警
        } else if (callPoliceBean.getChaosu() == 1) {
            saveGeRenSheZhiBtn(2);//屏蔽超速报警
        }
        if (callPoliceBean.getDisu() == 0) {
            saveGeRenSheZhiBtn(3);
        } else if (callPoliceBean.getDisu() == 1) {
            saveGeRenSheZhiBtn(4);
        }
        if (callPoliceBean.getFangjie() == 0) {
            saveGeRenSheZhiBtn(5);
        } else if (callPoliceBean.getFangjie() == 1) {
            saveGeRenSheZhiBtn(6);
        }
        if (callPoliceBean.getDuandian() == 0) {
            saveGeRenSheZhiBtn(7);
        } else if (callPoliceBean.getDuandian() == 1) {
            saveGeRenSheZhiBtn(8);
        }
        if (callPoliceBean.getQuyu() == 0) {
            saveGeRenSheZhiBtn(9);
        } else if (callPoliceBean.getQuyu() == 1) {
            saveGeRenSheZhiBtn(10);
        }
        if (callPoliceBean.getInquyu() == 0) {
            saveGeRenSheZhiBtn(11);
        } else if (callPoliceBean.getInquyu() == 1) {
            saveGeRenSheZhiBtn(12);
        }
        if (callPoliceBean.getPilao() == 0) {
            saveGeRenSheZhiBtn(13);
        } else if (callPoliceBean.getPilao() == 1) {
            saveGeRenSheZhiBtn(14);
        }
        if (callPoliceBean.getPianli() == 0) {
            saveGeRenSheZhiBtn(15);
        } else if (callPoliceBean.getPianli() == 1) {
            saveGeRenSheZhiBtn(16);
        }
        if (callPoliceBean.getTianxian() == 0) {
            saveGeRenSheZhiBtn(17);
        } else if (callPoliceBean.getTianxian() == 1) {
            saveGeRenSheZhiBtn(18);
        }
        if (callPoliceBean.getWendu() == 0) {
            // wendu replays codes 19/20, the same pair that onClick handles in its first case.
            saveGeRenSheZhiBtn(19);
        } else if (callPoliceBean.getWendu() == 1) {
            saveGeRenSheZhiBtn(20);
        }
        if (callPoliceBean.getOnopen() == 0) {
            // The second group is restored from here, codes 21 to 28, starting with onopen.
            saveGeRenSheZhiBtn(21);
        } else if (callPoliceBean.getOnopen() == 1) {
            saveGeRenSheZhiBtn(22);
        }
        if (callPoliceBean.getOnignite() == 0) {
            saveGeRenSheZhiBtn(23);
        } else if (callPoliceBean.getOnignite() == 1) {
            saveGeRenSheZhiBtn(24);
        }
        if (callPoliceBean.getShefang() == 0) {
            saveGeRenSheZhiBtn(25);
        } else if (callPoliceBean.getShefang() == 1) {
            saveGeRenSheZhiBtn(26);
        }
        if (callPoliceBean.getOvertime() == 0) {
            saveGeRenSheZhiBtn(27);
        } else if (callPoliceBean.getOvertime() == 1) {
            saveGeRenSheZhiBtn(28);
        }
        if (callPoliceBean.getLouyou() == 0) {
            // Third group, codes 29 to 32.
            saveGeRenSheZhiBtn(29);
        } else if (callPoliceBean.getLouyou() == 1) {
            saveGeRenSheZhiBtn(30);
        }
        if (callPoliceBean.getVoltage() == 0) {
            saveGeRenSheZhiBtn(31);
        } else if (callPoliceBean.getVoltage() == 1) {
            saveGeRenSheZhiBtn(32);
        }
        if (callPoliceBean.getShutdown() == 0) {
            // Fourth group, codes 33 to 36.
            saveGeRenSheZhiBtn(33);
        } else if (callPoliceBean.getShutdown() == 1) {
            saveGeRenSheZhiBtn(34);
        }
        if (callPoliceBean.getReverse() == 0) {
            saveGeRenSheZhiBtn(35);
        } else if (callPoliceBean.getReverse() == 1) {
            saveGeRenSheZhiBtn(36);
        }
        if (callPoliceBean.getOnline() == 0) {
            // Fifth group, codes 37 to 46, ending with battery.
            saveGeRenSheZhiBtn(37);
        } else if (callPoliceBean.getOnline() == 1) {
            saveGeRenSheZhiBtn(38);
        }
        if (callPoliceBean.getDrop() == 0) {
            saveGeRenSheZhiBtn(39);
        } else if (callPoliceBean.getDrop() == 1) {
            saveGeRenSheZhiBtn(40);
        }
        if (callPoliceBean.getShock() == 0) {
            saveGeRenSheZhiBtn(41);
        } else if (callPoliceBean.getShock() == 1) {
            saveGeRenSheZhiBtn(42);
        }
        if (callPoliceBean.getTxbreak() == 0) {
            saveGeRenSheZhiBtn(43);
        } else if (callPoliceBean.getTxbreak() == 1) {
            saveGeRenSheZhiBtn(44);
        }
        if (callPoliceBean.getBattery() == 0) {
            // Battery is the last pair restored. After this, the screen matches the bean for every
            // field that holds 0 or 1, and later taps in onClick keep the two in step.
            saveGeRenSheZhiBtn(45);
        } else if (callPoliceBean.getBattery() == 1) {
            saveGeRenSheZhiBtn(46);
        }
    }
}
