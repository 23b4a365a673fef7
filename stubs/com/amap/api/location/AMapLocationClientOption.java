// 替身 (stand-in): 高德定位 SDK 在 Robolectric 下不给定位, 改报平台定位服务的位置; 只实现本应用调用的成员.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Hight_Accuracy
	}

	private long interval = 2000;

	// 只读平台的 GPS 定位: 模式, GPS 优先和缓存不改变什么
	public void setLocationMode(AMapLocationMode mode) {
	}

	/**
	 * Ignored here, unlike AMap, which stores the flag.
	 */
	public void setGpsFirst(boolean gpsFirst) {
	}

	public void setLocationCacheEnable(boolean enable) {
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public long getInterval() {
		return interval;
	}
}
