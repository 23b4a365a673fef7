/*
 * Logs in either a user or a terminal by posting a JSON commonForm to the login endpoint, and
 * reports the result to the caller's Handler. LoginIn builds the body with escapeJson applied to
 * the name and password. Its callback then parses the reply into the matching bean and sends
 * either LOGIN_SUCESS with the UserBean or TERLOGIN_SUCESS with the TerminalBean as msg.obj.
 */
package com.lantaria.etmapp.app.implement;

import android.os.Handler;
import android.os.Message;

import com.lantaria.etmapp.app.beans.ObjectResultBean;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.beans.UserBean;
import com.lantaria.etmapp.app.code.MessageCode;
import com.lantaria.etmapp.app.data.Path;
import com.lantaria.etmapp.app.interfaces.LoginInterface;
import com.lantaria.etmapp.app.utils.GsonUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//登陆模块实现
public class LoginImplement implements LoginInterface {
    @Override
    public void LoginIn(final Handler handler, String server, String username, String password, final int type) {
        RequestParams params = new RequestParams(Path.LOGIN);
        String param = "";
        // Type 1 sends userLogin with name and password, and type 2 sends terminalLogin with
        // tername and loginpass. The same type later picks how the reply is parsed.
        if (type == 1) {
            param = "{\"method\":\"userLogin\",\"param\":{\"user\":{\"name\":\"" + escapeJson(username) + "\",\"password\":\"" + escapeJson(password) + "\"}}}";
        } else if (type == 2) {
            param = "{\"method\":\"terminalLogin\",\"param\":{\"terminal\":{\"tername\":\"" + escapeJson(username) + "\",\"loginpass\":\"" + escapeJson(password) + "\"}}}";
        }
        params.addParameter("commonForm", param);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    Message msg = new Message();

                    if (type == 1) {


                        ObjectResultBean<UserBean> userbean = GsonUtils.json2Object(result, UserBean.class);
                        // A false flag maps to LOGIN_FAIL with no object for either login kind. A
                        // reply that cannot be parsed throws into the catch below and gives the
                        // same code.
                        if (userbean.isFlag()) {
                            msg.what = MessageCode.LOGIN_SUCESS;
                            msg.obj = userbean.getData();
                        } else if (!userbean.isFlag()) {
                            msg.what = MessageCode.LOGIN_FAIL;
                        }


                    } else if (type == 2) {

                        ObjectResultBean<TerminalBean> terbean = GsonUtils.json2Object(result, TerminalBean.class);
                        if (terbean.isFlag()) {
                            msg.what = MessageCode.TERLOGIN_SUCESS;
                            msg.obj = terbean.getData();
                        } else if (!terbean.isFlag()) {
                            msg.what = MessageCode.LOGIN_FAIL;
                        }

                    }

                    handler.sendMessage(msg);
                } catch (Exception e) {
                    handler.sendEmptyMessage(MessageCode.LOGIN_FAIL);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors also end in LOGIN_FAIL, while a cancelled request sends no
                // message at all.
                handler.sendEmptyMessage(MessageCode.LOGIN_FAIL);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 转义JSON字符串中的反斜杠和双引号
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added before quotes are not
        // doubled again. For example, a"b\ becomes a\"b\\. A null value stays null and is
        // concatenated as the text null.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
