package com.lantaria.etmapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantaria.etmapp.app.data.GlobalData;

import etmserver.EtmServer;

/**
 * 测试公用: 服务器替身, 清空登录状态, 等待 xUtils 的异步请求回到主线程
 */
public final class Jobs {
	public interface Cond {
		boolean ok();
	}

	public static void fresh() {
		EtmServer.start();
		EtmServer.reset();
		GlobalData.ClearData();
		GlobalData.type = 0;
	}

	/** 一边运行主线程的消息一边等, 最多 10 秒 */
	public static void waitUntil(Cond cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.ok())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("等待超时");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
