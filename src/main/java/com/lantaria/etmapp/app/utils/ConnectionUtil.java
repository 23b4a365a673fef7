/*
 * Reports whether Wi-Fi or mobile data is connected, using a Context stored by initContext, which
 * must run before isConnected.
 */
package com.lantaria.etmapp.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtil {
   
    /**
     * Stays null until initContext runs. Until then, isConnected throws inside its outer try and
     * returns false.
     */
    private static Context context = null;
    /**
     * 初始化上下文
     * @param mContext
     *      应用程序上下文（context）
     */
    public static void initContext(Context mContext) {
        context = mContext;
    }

    /**
     * 检测网络是否连接成功
     * @return 如果连接成功,返回<code>true</code>
     */
    public static boolean isConnected() {
        boolean flag = false;
        try {
            NetworkInfo.State wifiState = null;
            NetworkInfo.State mobileState = null;
            @SuppressWarnings("static-access")
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Each network type is looked up in its own try. A lookup that fails leaves that state
            // null, which counts as not connected, and does not affect the other type.
            try {
                wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            } catch (Exception e) {
            }
            try {
                mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            } catch (Exception e) {
            }

            // Returns true when either type is CONNECTED. Any other state, such as CONNECTING,
            // counts as offline.
            if ((NetworkInfo.State.CONNECTED != wifiState)
                    && (NetworkInfo.State.CONNECTED != mobileState)) {
                flag = false;
            } else {
                flag = true;
            }

        } catch (Exception e) {
        }

        return flag;

    }
}
