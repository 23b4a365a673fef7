/*
 * Fetches the province list and the per-province server lists, and registers the device's push id
 * with the backend, reporting each result to the caller's Handler. The two lookups post directly
 * through xUtils and use Gson only to read the reply's flag. They then pass the raw JSON string as
 * msg.obj, so the receiver must parse it again. UploadPushId instead builds a commonForm body and
 * leaves the request and parsing to Common.requestToObject.
 */
package com.lantaria.etmapp.app.implement;

import android.os.Handler;
import android.os.Message;

import com.lantaria.etmapp.app.beans.BaseResultBean;
import com.lantaria.etmapp.app.beans.ProvinceResultBean;
import com.lantaria.etmapp.app.beans.ServerListResultBean;
import com.lantaria.etmapp.app.code.MessageCode;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.data.Path;
import com.lantaria.etmapp.app.global.Common;
import com.lantaria.etmapp.app.interfaces.ServerInterface;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ServerImplement implements ServerInterface {

    @Override
    public void getServerByprovince(final Handler handler, int pids) {
        RequestParams params = new RequestParams(Path.SERVERPATH);
        // The province id is sent as a json form parameter, not commonForm, and no session
        // credentials are included. For example, pids 3 gives {"pid":3}.
        params.addParameter("json", "{\"pid\":" + pids + "}");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    Gson gson = new Gson();
                    ServerListResultBean serverlistresultbean = gson.fromJson(result, ServerListResultBean.class);
                    Message msg = new Message();
                    // The flag only chooses between SERVER_SUCESS and SERVER_FAIL; in both cases
                    // the unparsed reply travels with the message.
                    if (serverlistresultbean.isFlag()) {
                        msg.what = MessageCode.SERVER_SUCESS;
                    } else if (!serverlistresultbean.isFlag()) {
                        msg.what = MessageCode.SERVER_FAIL;
                    }
                    msg.obj = result;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // Malformed JSON lands here as SERVER_FAIL without the reply text. So does an
                    // empty reply, which Gson turns into null and which then fails on isFlag.
                    handler.sendEmptyMessage(MessageCode.SERVER_FAIL);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MessageCode.SERVER_FAIL);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void getProvinces(final Handler handler) {

        // The province request posts no parameters at all.
        RequestParams params = new RequestParams(Path.PROVINCES);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {


                try {
                    Gson gson = new Gson();
                    ProvinceResultBean provinceresultbean = gson.fromJson(result, ProvinceResultBean.class);
                    Message msg = new Message();
                    if (provinceresultbean.isFlag()) {
                        msg.what = MessageCode.PROVINCE_SUCESS;
                    } else if (!provinceresultbean.isFlag()) {
                        msg.what = MessageCode.PROVINCE_FAIL;
                    }
                    // As with the server list, the raw string is attached whatever the flag says.
                    msg.obj = result;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    handler.sendEmptyMessage(MessageCode.PROVINCE_FAIL);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MessageCode.PROVINCE_FAIL);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    public void UploadPushId(final Handler handler, String PushId) {
        RequestParams params = new RequestParams(Path.UPLOADPUSHID);
        String param = "";
        if (GlobalData.type == 1) {
            // A user session registers the push id against its own user id, while a terminal
            // session sends null for both user id fields. PushId is placed inside quotes as
            // clientid.
            param = "{\"method\":\"addUserID\",\"userid\":" + GlobalData.user.getId() + ",\"serverid\":" + GlobalData.user.getServerid() + ",\"token\":\"" + GlobalData.user.getToken() + "\",\"param\":{\"userid\":" + GlobalData.user.getId() + ",\"clientid\":\"" + PushId + "\"}}";

        } else if (GlobalData.type == 2) {
            param = "{\"method\":\"addUserID\",\"userid\":null,\"serverid\":" + GlobalData.term.getServerid() + ",\"token\":\"" + GlobalData.term.getToken() + "\",\"param\":{\"userid\":null,\"clientid\":\"" + PushId + "\"}}";
        }

        params.addParameter("commonForm", param);
        params.setConnectTimeout(8 * 15000);
        params.setMaxRetryCount(3);
        // Unlike the lookups above, Common parses the reply into a BaseResultBean. The request
        // uses a 120000 ms connect timeout and three retries.
        Common.requestToObject(handler, params, BaseResultBean.class, MessageCode.UPLOADPUSHID_SUCESS, MessageCode.UPLOADPUSHID_FAIL);
    }
}
