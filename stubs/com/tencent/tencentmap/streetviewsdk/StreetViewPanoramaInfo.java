// 替身 (stand-in): 腾讯街景 SDK 不可得, 只实现本应用调用的成员.
package com.tencent.tencentmap.streetviewsdk;

public class StreetViewPanoramaInfo {
	public double latitude;
	public double longitude;

	public StreetViewPanoramaInfo(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
