// 替身 (stand-in): 视频设备的网络客户端 (厂商 SDK) 不可得, 只实现本应用调用的成员.
package com.lantaria.etmapp.app.views;

/**
 * Has only a static method whose body is empty, so calling it repeatedly changes nothing.
 */
public class NetClient {

	/**
	 * 释放客户端; 替身不建立连接, 没有可释放的, 从未初始化时调用也安全
	 */
	public static void UnInitialize() {
	}
}
