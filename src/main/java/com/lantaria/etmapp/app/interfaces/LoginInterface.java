/*
 * Declares one login call taking a Handler, server, username, password and an int type.
 */
package com.lantaria.etmapp.app.interfaces;

import android.os.Handler;

public interface LoginInterface {

    /**
     * 登录
     */
    public void LoginIn(Handler hd, String server, String username, String password, int type);
}
