/*
 * Declares server-directory requests for listing provinces and the servers in a province, plus
 * uploading a push id; each takes a Handler.
 */
package com.lantaria.etmapp.app.interfaces;

import android.os.Handler;

public interface ServerInterface {

    /**
     * 获取所有省份
     */
    void getProvinces(Handler hd);

    /**
     * 根据省份获取省份里面的服务器
     */
    void getServerByprovince(Handler hd, int provinceid);

    /**
     * 将用户的PushId上传
     */
    public void UploadPushId(Handler hd, String pushid);
}
