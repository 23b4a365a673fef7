package com.lantaria.etmapp.app.interfaces;

import android.os.Handler;

public interface LoginInterface {

    /**
     * 登录
     */
    public void LoginIn(Handler hd, String param, String param1, String param2, int type);
}
