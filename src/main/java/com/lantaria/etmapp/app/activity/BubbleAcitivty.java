/*
 * Lets the user pick, for each of the youliang, wendu, sim, shijian, licheng and zonglicheng
 * bubble fields, whether it is shown or hidden, and stores the choice. onCreate loads a BubbleBean
 * from BubbleDb, keyed by the user id or the terminal id depending on GlobalData.type. It then
 * turns each stored value (0 shown, 1 hidden) into a flag for saveGeRenSheZhiBtn, which restyles
 * the matching pair of buttons. Each click in onClick restyles the pair, writes the new value into
 * that same bean and saves the whole bean back. Clicks therefore rely on onCreate having loaded
 * bubbleBean first.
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
import com.lantaria.etmapp.app.beans.BubbleBean;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.db.BubbleDb;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description:气泡设置
 */
@ContentView(R.layout.activity_bubble)
public class BubbleAcitivty extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.titleleftbtn)
    private ImageView titleleftbtn;
    /**
     * The buttons come in show/hide pairs, one pair per bean field; within a pair exactly one is
     * meant to look selected.
     */
    @ViewInject(R.id.showyouliangBtn)
    private Button showyouliangBtn;
    @ViewInject(R.id.hiddenyouliangBtn)
    private Button hiddenyouliangBtn;
    @ViewInject(R.id.showwenduBtn)
    private Button showwenduBtn;
    @ViewInject(R.id.hiddenwenduBtn)
    private Button hiddenwenduBtn;
    @ViewInject(R.id.showshijianBtn)
    private Button showshijianBtn;
    @ViewInject(R.id.hiddenshijianBtn)
    private Button hiddenshijianBtn;
    @ViewInject(R.id.showsimBtn)
    private Button showsimBtn;
    @ViewInject(R.id.hiddensimBtn)
    private Button hiddensimBtn;
    @ViewInject(R.id.showlichengBtn)
    private Button showlichengBtn;
    @ViewInject(R.id.hiddenlichengBtn)
    private Button hiddenlichengBtn;
    @ViewInject(R.id.showzonglichengBtn)
    private Button showzonglichengBtn;
    @ViewInject(R.id.hiddenzonglichengBtn)
    private Button hiddenzonglichengBtn;
    /**
     * Loaded once in onCreate, changed in place by every click and written back as a whole, so it
     * holds the screen's current state.
     */
    BubbleBean bubbleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("气泡设置");
        titleleftbtn.setBackgroundResource(R.drawable.back);
        // All twelve buttons share this activity's onClick; the back button is wired separately
        // through the @Event annotation.
        showyouliangBtn.setOnClickListener(this);
        hiddenyouliangBtn.setOnClickListener(this);
        showwenduBtn.setOnClickListener(this);
        hiddenwenduBtn.setOnClickListener(this);
        showsimBtn.setOnClickListener(this);
        hiddensimBtn.setOnClickListener(this);
        showshijianBtn.setOnClickListener(this);
        hiddenshijianBtn.setOnClickListener(this);
        showlichengBtn.setOnClickListener(this);
        hiddenlichengBtn.setOnClickListener(this);
        showzonglichengBtn.setOnClickListener(this);
        hiddenzonglichengBtn.setOnClickListener(this);

        // GlobalData.type must be 1 or 2 and the lookup must return a bean, because every getter
        // below is called on bubbleBean without a null check.
        if (GlobalData.type == 1) {
                bubbleBean = BubbleDb.getInterface("bubblebean").findGeRebSheZhiBeanById(GlobalData.user.getId());
        } else if (GlobalData.type == 2) {
                bubbleBean = BubbleDb.getInterface("bubblebean").findGeRebSheZhiBeanById(GlobalData.term.getId());
        }
        // Each field maps a stored 0 to its odd flag (show) and a 1 to the next even flag (hide);
        // e.g. getWendu() == 1 gives flag 4, selecting hiddenwenduBtn. Any other stored value
        // leaves that pair in its layout default.
        if (bubbleBean.getYouliang() == 0) {
            saveGeRenSheZhiBtn(1);
        } else if (bubbleBean.getYouliang() == 1) {
            saveGeRenSheZhiBtn(2);
        }
        if (bubbleBean.getWendu() == 0) {
            saveGeRenSheZhiBtn(3);
        } else if (bubbleBean.getWendu() == 1) {
            saveGeRenSheZhiBtn(4);
        }
        if (bubbleBean.getSim() == 0) {
            saveGeRenSheZhiBtn(5);
        } else if (bubbleBean.getSim() == 1) {
            saveGeRenSheZhiBtn(6);
        }
        if (bubbleBean.getShijian() == 0) {
            saveGeRenSheZhiBtn(7);
        } else if (bubbleBean.getShijian() == 1) {
            saveGeRenSheZhiBtn(8);
        }
        if (bubbleBean.getLicheng() == 0) {
            saveGeRenSheZhiBtn(9);
        } else if (bubbleBean.getLicheng() == 1) {
            saveGeRenSheZhiBtn(10);
        }
        if (bubbleBean.getZonglicheng() == 0) {
            saveGeRenSheZhiBtn(11);
        } else if (bubbleBean.getZonglicheng() == 1) {
            saveGeRenSheZhiBtn(12);
        }
    }

    /**
     * 保存个人设置状态
     *
     * @param flag :1油量显示；2油量隐藏；3温度显示；4温度隐藏；5:sim显示；6:sim隐藏；7:时间显示；8：
     *             时间隐藏；9:里程显示；10:里程隐藏;11总里程显示；12总里程隐藏
     */

    private void saveGeRenSheZhiBtn(int flag) {
        // Changes only the button styling, never the database; persisting happens at the end of
        // onClick.
        Resources resources = getResources();
        int ex_selected = resources.getColor(R.color.white);
        int ex_unselect = resources.getColor(R.color.ex_login_ziti);
        // Odd flags select the show button of a pair and even flags its hide button; the selected
        // one gets white text, the other the ex_login_ziti colour. Flags outside 1 to 12 change
        // nothing.
        if (flag == 1) {
            showyouliangBtn.setSelected(true);
            hiddenyouliangBtn.setSelected(false);
            showyouliangBtn.setTextColor(ex_selected);
            hiddenyouliangBtn.setTextColor(ex_unselect);
        } else if (flag == 2) {
            showyouliangBtn.setSelected(false);
            hiddenyouliangBtn.setSelected(true);
            showyouliangBtn.setTextColor(ex_unselect);
            hiddenyouliangBtn.setTextColor(ex_selected);
        } else if (flag == 3) {
            showwenduBtn.setSelected(true);
            hiddenwenduBtn.setSelected(false);
            showwenduBtn.setTextColor(ex_selected);
            hiddenwenduBtn.setTextColor(ex_unselect);
        } else if (flag == 4) {
            showwenduBtn.setSelected(false);
            hiddenwenduBtn.setSelected(true);
            showwenduBtn.setTextColor(ex_unselect);
            hiddenwenduBtn.setTextColor(ex_selected);
        } else if (flag == 5) {
            showsimBtn.setSelected(true);
            hiddensimBtn.setSelected(false);
            showsimBtn.setTextColor(ex_selected);
            hiddensimBtn.setTextColor(ex_unselect);
        } else if (flag == 6) {
            showsimBtn.setSelected(false);
            hiddensimBtn.setSelected(true);
            showsimBtn.setTextColor(ex_unselect);
            hiddensimBtn.setTextColor(ex_selected);
        } else if (flag == 7) {
            showshijianBtn.setSelected(true);
            hiddenshijianBtn.setSelected(false);
            showshijianBtn.setTextColor(ex_selected);
            hiddenshijianBtn.setTextColor(ex_unselect);
        } else if (flag == 8) {
            showshijianBtn.setSelected(false);
            hiddenshijianBtn.setSelected(true);
            showshijianBtn.setTextColor(ex_unselect);
            hiddenshijianBtn.setTextColor(ex_selected);
        } else if (flag == 9) {
            showlichengBtn.setSelected(true);
            hiddenlichengBtn.setSelected(false);
            showlichengBtn.setTextColor(ex_selected);
            hiddenlichengBtn.setTextColor(ex_unselect);
        } else if (flag == 10) {
            showlichengBtn.setSelected(false);
            hiddenlichengBtn.setSelected(true);
            showlichengBtn.setTextColor(ex_unselect);
            hiddenlichengBtn.setTextColor(ex_selected);
        } else if (flag == 11) {
            showzonglichengBtn.setSelected(true);
            hiddenzonglichengBtn.setSelected(false);
            showzonglichengBtn.setTextColor(ex_selected);
            hiddenzonglichengBtn.setTextColor(ex_unselect);
        } else if (flag == 12) {
            showzonglichengBtn.setSelected(false);
            hiddenzonglichengBtn.setSelected(true);
            showzonglichengBtn.setTextColor(ex_unselect);
            hiddenzonglichengBtn.setTextColor(ex_selected);
        }

    }

    /**
     * Required by BaseActivity; this screen handles no handler messages.
     */
    @Override
    void updateByHandler(Message msg) {

    }

    @Event(R.id.titleleftbtn)
    private void onBackHomeClick(View v) {
        // Result code 1 is returned to the caller before closing.
        setResult(1);
        this.finish();

    }

    /**
     * Every case first restyles its pair, then stores 0 for a show button or 1 for a hide button,
     * matching the mapping onCreate reads back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showyouliangBtn:
                saveGeRenSheZhiBtn(1);
                bubbleBean.setYouliang(0);
                break;
            case R.id.hiddenyouliangBtn:
                saveGeRenSheZhiBtn(2);
                bubbleBean.setYouliang(1);
                break;
            case R.id.showwenduBtn:
                saveGeRenSheZhiBtn(3);
                bubbleBean.setWendu(0);
                break;
            case R.id.hiddenwenduBtn:
                saveGeRenSheZhiBtn(4);
                bubbleBean.setWendu(1);
                break;
            case R.id.showsimBtn:
                saveGeRenSheZhiBtn(5);
                bubbleBean.setSim(0);
                break;
            case R.id.hiddensimBtn:
                saveGeRenSheZhiBtn(6);
                bubbleBean.setSim(1);
                break;
            case R.id.showshijianBtn:
                saveGeRenSheZhiBtn(7);
                bubbleBean.setShijian(0);
                break;
            case R.id.hiddenshijianBtn:
                saveGeRenSheZhiBtn(8);
                bubbleBean.setShijian(1);
                break;
            case R.id.showlichengBtn:
                saveGeRenSheZhiBtn(9);
                bubbleBean.setLicheng(0);
                break;
            case R.id.hiddenlichengBtn:
                saveGeRenSheZhiBtn(10);
                bubbleBean.setLicheng(1);
                break;
            case R.id.showzonglichengBtn:
                saveGeRenSheZhiBtn(11);
                bubbleBean.setZonglicheng(0);
                break;
            case R.id.hiddenzonglichengBtn:
                saveGeRenSheZhiBtn(12);
                bubbleBean.setZonglicheng(1);
                break;
        }
        // Runs after every click, so each toggle is persisted at once, and the whole bean is saved
        // rather than only the field that changed.
        BubbleDb.getInterface("bubblebean").saveSheZhi(bubbleBean);
    }
}
