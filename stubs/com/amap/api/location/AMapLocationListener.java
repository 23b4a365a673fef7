// 替身 (stand-in): 高德定位 SDK 在 Robolectric 下不给定位, 改报平台定位服务的位置; 只实现本应用调用的成员.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
