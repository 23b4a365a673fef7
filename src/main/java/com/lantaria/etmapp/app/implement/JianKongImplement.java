/*
 * Builds JSON request bodies for the monitoring, management and position endpoints and hands them
 * to Common, which posts them and reports the outcome to the caller's Handler as a success or
 * failure message code. Every method puts its JSON text in a single commonForm parameter. Most
 * methods take credentials from GlobalData: the user's id, server id and token when
 * GlobalData.type is 1, and the terminal's when it is 2. The fence and attention methods always
 * use the user's credentials. Replies that are lists go through Common.requestToList with the bean
 * class to parse into, and the address lookup goes through Common.requestToObject.
 */
package com.lantaria.etmapp.app.implement;

import android.os.Handler;

import com.amap.api.maps.model.LatLng;
import com.lantaria.etmapp.app.beans.AttentionBean;
import com.lantaria.etmapp.app.beans.FencepolygonBean;
import com.lantaria.etmapp.app.beans.GPSBean;
import com.lantaria.etmapp.app.beans.PositionBean;
import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.code.MessageCode;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.data.Path;
import com.lantaria.etmapp.app.global.Common;
import com.lantaria.etmapp.app.interfaces.JianKongInterface;
import com.lantaria.etmapp.app.utils.HelpUtil;

import java.util.Date;

import org.xutils.http.RequestParams;

//监控实现
public class JianKongImplement implements JianKongInterface {

    @Override
    public void getPositionlast(final Handler handler, Long ids, int type, String group) {
        RequestParams params = new RequestParams(Path.JIANKONG);
        String param = "";
        // type picks the filter. With 1, ids is sent as clientid, and with 2 it is sent as a
        // single terid. With 3, group is placed inside brackets as the terids array, so group
        // "3,7" becomes [3,7]. Any other type leaves param empty unless the terminal override
        // below applies.
        if (type == 1)//根据用户ID
        {
            param = "{\"method\":\"getPositionlast\",\"userid\":" + GlobalData.user.getId() + ",\"serverid\":" + GlobalData.user.getServerid() + ",\"token\":\"" + GlobalData.user.getToken() + "\",\"param\":{\"clientid\":" + ids + "}}";
        } else if (type == 2)//根据终端id
        {
            param = "{\"method\":\"getPositionlast\",\"userid\":" + GlobalData.user.getId() + ",\"serverid\":" + GlobalData.user.getServerid() + ",\"token\":\"" + GlobalData.user.getToken() + "\",\"param\":{\"terid\":" + ids + "}}";
        } else if (type == 3)//根据group分组（以逗号隔开的字符串）
        {
            param = "{\"method\":\"getPositionlast\",\"userid\":" + GlobalData.user.getId() + ",\"serverid\":" + GlobalData.user.getServerid() + ",\"token\":\"" + GlobalData.user.getToken() + "\",\"param\":{\"terids\":[" + group + "]}}";

        }

        // In a terminal session the query is rebuilt for the logged-in terminal's own id, and ids,
        // type and group are all discarded.
        if (GlobalData.type == 2) {

            param = "{\"method\":\"getPositionlast\",\"userid\":null,\"serverid\":" + GlobalData.term.getServerid() + ",\"token\":\"" + GlobalData.term.getToken() + "\",\"param\":{\"terid\":" + GlobalData.term.getId() + "}}";

        }

        params.addParameter("commonForm", param);
        // 8 * 15000 gives a connect timeout of 120000 ms. The same timeout and three retries are
        // set on every request in this class.
        params.setConnectTimeout(8 * 15000);
        params.setMaxRetryCount(3);
        Common.requestToList(handler, params, PositionBean.class, MessageCode.JIANKONG_SUCCESS, MessageCode.JIANKONG_FAIL);

    }

    @Override
    public void getFenceLatlng(final Handler handler, String fenceids) {
        RequestParams params = new RequestParams(Path.JIANKONG);
        // fenceids is pasted raw between brackets, so it must be a comma-separated list of numbers
        // such as "4,9".
        String param = "{\"method\":\"getFenceLatlng\",\"userid\":" + GlobalData.user.getId() + ",\"serverid\":" + GlobalData.user.getServerid() + ",\"token\":\"" + GlobalData.user.getToken() + "\",\"param\":{\"fenceids\":[" + fenceids + "]}}";

        params.addParameter("commonForm", param);
        params.setConnectTimeout(8 * 15000);
        params.setMaxRetryCount(3);
        Common.requestToList(handler, params, FencepolygonBean.class, MessageCode.FENCELATLNG_SUCCESS, MessageCode.FENCELATLNG_FAIL);
    }

    @Override
    public void getGPS(final Handler handler, Long tid, int type, int ftype, int fternext, String time, boolean isInvalid, boolean isPark) {

        RequestParams params = new RequestParams(Path.JIANKONG);
        String param = "";
        // The query always covers one whole day. time must be a day string in the form the server
        // expects, and appending 00:00:00 and 23:59:59 gives the start and the end. type is sent
        // as timetype, and the two flags are written as JSON true or false.
        if (GlobalData.type == 1) {
            param = "{\"method\":\"getGPS\",\"userid\":" + GlobalData.user.getId() + ",\"serverid\":" + GlobalData.user.getServerid() + ",\"token\":\"" + GlobalData.user.getToken() + "\",\"param\":{\"terid\":" + tid + ",\"timetype\":" + type + ",\"gpsstarttime\":\"" + time + " 00:00:00\",\"gpsendtime\":\"" + time + " 23:59:59\",\"isInvalid\":" + isInvalid + ",\"isPark\":" + isPark + "}}";

        } else if (GlobalData.type == 2) {
            // A terminal session ignores tid and asks for its own track.
            param = "{\"method\":\"getGPS\",\"userid\":null,\"serverid\":" + GlobalData.term.getServerid() + ",\"token\":\"" + GlobalData.term.getToken() + "\",\"param\":{\"terid\":" + GlobalData.term.getId() + ",\"timetype\":" + type + ",\"gpsstarttime\":\"" + time + " 00:00:00\",\"gpsendtime\":\"" + time + " 23:59:59\",\"isInvalid\":" + isInvalid + ",\"isPark\":" + isPark + "}}";
        }
        params.addParameter("commonForm", param);
        params.setConnectTimeout(8 * 15000);
        params.setMaxRetryCount(3);
        Common.requestToList(handler, params, GPSBean.class, MessageCode.TRACK_SUCCESS, MessageCode.TRACK_FAIL);
    }

    @Override
    public void getRefreshPositionlast(final Handler handler, String ids, String timestamp) {
        RequestParams params = new RequestParams(Path.JIANKONG);
        String param = "";
        // timestamp must not be null. An empty string is replaced by the current time, formatted
        // as yyyy-MM-dd HH:mm:ss.
        if (timestamp.equals(""))
            timestamp = HelpUtil.ConverDate(new Date(), "yyyy-MM-dd HH:mm:ss");


        // This is the same getPositionlast method, but with a terids array plus a timestamp.
        // Success is reported as REFRESH_SUCCESS so the handler can tell a refresh from a first
        // load, while failures share JIANKONG_FAIL.
        if (GlobalData.type == 1) {
            param = "{\"method\":\"getPositionlast\",\"userid\":" + GlobalData.user.getId() + ",\"serverid\":" + GlobalData.user.getServerid() + ",\"token\":\"" + GlobalData.user.getToken() + "\",\"param\":{\"terids\":[" + ids + "],\"timestamp\":\"" + timestamp + "\"}}";

        } else if (GlobalData.type == 2) {
            param = "{\"method\":\"getPositionlast\",\"userid\":null,\"serverid\":" + GlobalData.term.getServerid() + ",\"token\":\"" + GlobalData.term.getToken() + "\",\"param\":{\"terids\":[" + GlobalData.term.getId() + "],\"timestamp\":\"" + timestamp + "\"}}";

        }
        params.addParameter("commonForm", param);
        params.setConnectTimeout(8 * 15000);
        params.setMaxRetryCount(3);
        Common.requestToList(handler, params, PositionBean.class, MessageCode.REFRESH_SUCCESS, MessageCode.JIANKONG_FAIL);
    }

    @Override
    public void getAttentionTer(Handler handler) {
        RequestParams params = new RequestParams(Path.JIANKONG);
        String param = "";

        // Unlike the other calls, this body has no serverid and no param object; only the user's
        // id and token are sent.
        param = "{\"method\":\"getAttentionTer\",\"userid\":" + GlobalData.user.getId() + ",\"token\":\"" + GlobalData.user.getToken() + "\"}";

        params.addParameter("commonForm", param);
        params.setConnectTimeout(8 * 15000);
        params.setMaxRetryCount(3);
        Common.requestToList(handler, params, AttentionBean.class, MessageCode.ATTENTION_SUCCESS, MessageCode.JIANKONG_FAIL);
    }

    @Override
    public void AddAttentionTer(Handler handler, String ids) {

        RequestParams params = new RequestParams(Path.JIANKONG);
        String param = "";
        // ids is inserted raw as the terids array, so a value like "5,8" adds both terminals. The
        // reply is parsed as AttentionBean items.
        param = "{\"method\":\"addAttentionTer\",\"userid\":" + GlobalData.user.getId() + ",\"serverid\":" + GlobalData.user.getServerid() + ",\"token\":\"" + GlobalData.user.getToken() + "\",\"param\":{\"terids\":[" + ids + "]}}";
        params.addParameter("commonForm", param);
        params.setConnectTimeout(8 * 15000);
        params.setMaxRetryCount(3);
        Common.requestToList(handler, params, AttentionBean.class, MessageCode.ATTENTIONADD_SUCCESS, MessageCode.JIANKONG_FAIL);
    }

    @Override
    public void DelAttentionTer(Handler handler, String ids) {

        RequestParams params = new RequestParams(Path.JIANKONG);
        String param = "";
        param = "{\"method\":\"delAttentionTer\",\"userid\":" + GlobalData.user.getId() + ",\"serverid\":" + GlobalData.user.getServerid() + ",\"token\":\"" + GlobalData.user.getToken() + "\",\"param\":{\"terids\":[" + ids + "]}}";
        params.addParameter("commonForm", param);
        params.setConnectTimeout(8 * 15000);
        params.setMaxRetryCount(3);
        // The delete reply is parsed as a list of Long rather than beans.
        Common.requestToList(handler, params, Long.class, MessageCode.ATTENTIONDEL_SUCCESS, MessageCode.JIANKONG_FAIL);
    }

    @Override
    public void getTerminalByTerminalId(final Handler handler, String ids) {

        // This lookup goes to the MANAGE endpoint instead of the monitoring one. A terminal
        // session asks only for its own record.
        RequestParams params = new RequestParams(Path.MANAGE);
        String param = "";
        if (GlobalData.type == 1) {
            param = "{\"method\":\"getTerminalByTerminalId\",\"userid\":" + GlobalData.user.getId() + ",\"serverid\":" + GlobalData.user.getServerid() + ",\"token\":\"" + GlobalData.user.getToken() + "\",\"param\":{\"ids\":[" + ids + "]}}";

        } else if (GlobalData.type == 2) {
            param = "{\"method\":\"getTerminalByTerminalId\",\"userid\":null,\"serverid\":" + GlobalData.term.getServerid() + ",\"token\":\"" + GlobalData.term.getToken() + "\",\"param\":{\"ids\":[" + GlobalData.term.getId() + "]}}";
        }

        params.addParameter("commonForm", param);
        params.setConnectTimeout(8 * 15000);
        params.setMaxRetryCount(3);
        Common.requestToList(handler, params, TerminalBean.class, MessageCode.GETTER_SUCESS, MessageCode.GETTER_FAIL);
    }

    @Override
    public void getPositionBit(final Handler handler, LatLng loc) {

        RequestParams params = new RequestParams(Path.POSITION);
        String param = "";
        if (GlobalData.type == 1) {
            // Longitude is written before latitude, and neither body carries a serverid. The reply
            // is read as a single String through requestToObject rather than as a list.
            param = "{\"method\":\"getInfo\",\"userid\":" + GlobalData.user.getId() + ",\"token\":\"" + GlobalData.user.getToken() + "\",\"param\":{\"lng\":" + loc.longitude + ",\"lat\":" + loc.latitude + "}}";

        } else if (GlobalData.type == 2) {
            param = "{\"method\":\"getInfo\",\"userid\":null,\"token\":\"" + GlobalData.term.getToken() + "\",\"param\":{\"lng\":" + loc.longitude + ",\"lat\":" + loc.latitude + "}}";

        }

        params.addParameter("commonForm", param);
        params.setConnectTimeout(8 * 15000);
        params.setMaxRetryCount(3);
        Common.requestToObject(handler, params, String.class, MessageCode.POSITION_SUCESS, MessageCode.POSITION_FAIL);
    }
}
