// 替身 (stand-in): 高德定位 SDK 在 Robolectric 下不给定位, 改报平台定位服务的位置; 只实现本应用调用的成员.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	// 只报告定位服务给出的位置, 故无错误
	public int getErrorCode() {
		return 0;
	}
}
