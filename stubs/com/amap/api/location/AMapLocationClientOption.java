// 替身 (stand-in): 高德定位 SDK 在 Robolectric 下不给定位, 改报平台定位服务的位置; 只实现本应用调用的成员.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Hight_Accuracy
	}

	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private boolean gpsFirst;
	private boolean locationCacheEnable = true;
	private long interval = 2000;

	public void setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
	}

	public void setGpsFirst(boolean gpsFirst) {
		this.gpsFirst = gpsFirst;
	}

	public void setLocationCacheEnable(boolean enable) {
		locationCacheEnable = enable;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public long getInterval() {
		return interval;
	}
}
