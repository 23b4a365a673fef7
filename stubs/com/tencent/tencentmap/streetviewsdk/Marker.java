// 替身 (stand-in): 腾讯街景 SDK 不可得, 只实现本应用调用的成员.
package com.tencent.tencentmap.streetviewsdk;

import android.graphics.Bitmap;

public class Marker {
	private double latitude;
	private double longitude;
	private Bitmap icon;

	public Marker(double latitude, double longitude, Bitmap icon) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.icon = icon;
	}

	// 点击标注: 默认无动作
	public void onClick(float x, float y) {
	}

	// 按距离的缩放: 默认不变
	public float onGetItemScale(double distance, float scale) {
		return scale;
	}

	public void updateIcon(Bitmap icon) {
		this.icon = icon;
	}
}
