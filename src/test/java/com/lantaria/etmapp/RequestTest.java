/*
 * Tests the request layer alone: with a session token the server no longer accepts, EtmFactory's
 * getGPS call must report failure to its Handler. The handler runs on the main looper and copies
 * msg.what into a one-element array, which the test polls until it is nonzero and then compares
 * with MessageCode.TRACK_FAIL.
 */
package com.lantaria.etmapp;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.lantaria.etmapp.app.beans.UserBean;
import com.lantaria.etmapp.app.code.MessageCode;
import com.lantaria.etmapp.app.data.GlobalData;
import com.lantaria.etmapp.app.factory.EtmFactory;
import com.lantaria.etmapp.app.utils.HelpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** 请求层: 令牌不对时服务器回 flag false, 处理器收到失败码 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
	@Before
	public void setUp() {
		Jobs.fresh();
	}

	@Test
	public void wrongTokenGivesFailCode() {
		// 用户 admin, 令牌已过期
		GlobalData.user = new Gson().fromJson("{\"id\":1,\"serverid\":1,\"token\":\"stale\"}", UserBean.class);
		GlobalData.type = 1;
		// A one-element array lets the anonymous handler write a result the lambda can read. 0
		// means no message has arrived yet, so a reply whose what is 0 could not be told apart
		// from no reply.
		final int[] what = { 0 };
		EtmFactory.getJianKongInterface().getGPS(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		}, 1001L, 1, 1, 1, HelpUtil.ConverDate(new Date(), "yyyy-MM-dd"), false, false);
		Jobs.waitUntil(() -> what[0] != 0);
		assertEquals(MessageCode.TRACK_FAIL, what[0]);
	}
}
