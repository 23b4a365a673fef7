/*
 * Bridges JavaScript in a WebView to native navigation and the title bar. GlobalData.type acts as
 * the login flag: zero means no session, so jiankong opens LoginActivity and VideoJiankong shows a
 * toast instead of opening its screen. hrefPage updates the back button and the title on the UI
 * thread, and getUser returns the session data as JSON.
 */
package com.lantaria.etmapp.app.interfaces;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantaria.etmapp.R;
import com.lantaria.etmapp.app.activity.JianKongActivity;
import com.lantaria.etmapp.app.activity.LoginActivity;
import com.lantaria.etmapp.app.activity.VideoMainActivity;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.utils.ToastUtils;
import com.google.gson.Gson;

import org.xutils.x;

public class MainJsInterface {

    private Context context;
    private ImageView leftbtn;
    private TextView title;

    public MainJsInterface(Context context_, ImageView titleleftbtn_, TextView title_) {
        context = context_;
        leftbtn = titleleftbtn_;
        title = title_;
    }

    /**
     * 监控
     */
    @JavascriptInterface
    public void jiankong() {
        //未登录则跳转到登录界面
        if (GlobalData.type != 0) {
            // Any nonzero type counts as logged in. Elsewhere in this code, type 1 selects
            // GlobalData.user and type 2 selects GlobalData.term.
            Intent intent_user = new Intent(context, JianKongActivity.class);
            context.startActivity(intent_user);
        } else {
            Intent intent_ll = new Intent(context, LoginActivity.class);
            context.startActivity(intent_ll);
        }
    }

    /**
     * 视频监控
     */
    @JavascriptInterface
    public void VideoJiankong() {
        //未登录则提示先登录
        if (GlobalData.type != 0) {
            // Unlike jiankong, a missing login does not redirect here; it only shows the same
            // toast as nologin.
            Intent intent = new Intent(context, VideoMainActivity.class);
            context.startActivity(intent);
        } else {
            ToastUtils.showToast(context, "提示:您还没有登录,请先登录");
        }
    }

    /**
     * 提示未登录
     */
    @JavascriptInterface
    public void nologin() {
        ToastUtils.showToast(context, "提示:您还没有登录,请先登录");
    }

    /**
     * 更新标题栏
     */
    @JavascriptInterface
    public void hrefPage(final String text) {
        // Both views must be present or nothing changes. The check runs on the calling thread,
        // before posting.
        if (null != leftbtn && null != title) {
            x.task().post(new Runnable() {
                @Override
                public void run() {
                    // The back drawable is set together with the new title in the same UI-thread
                    // step.
                    leftbtn.setBackgroundResource(R.drawable.back);
                    title.setText(text);
                }
            });
        }
    }

    /**
     * 获取终端树上的用户数据
     */
    @JavascriptInterface
    public String getUser() {
        // Uses the same lookup as ClientTreeJsInterface.getUser: the user first, then the
        // terminal, and otherwise an empty string.
        if (GlobalData.user != null) {
            return new Gson().toJson(GlobalData.user);
        } else if (GlobalData.term != null) {
            return new Gson().toJson(GlobalData.term);
        } else {
            return "";
        }
    }

}
