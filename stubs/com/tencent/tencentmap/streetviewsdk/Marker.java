// 替身 (stand-in): 腾讯街景 SDK 不可得, 只实现本应用调用的成员.
package com.tencent.tencentmap.streetviewsdk;

import android.graphics.Bitmap;

// 没有画面的全景: 标注不画出, 位置和图标不保存
public class Marker {
	public Marker(double latitude, double longitude, Bitmap icon) {
	}

	// 点击标注: 默认无动作
	public void onClick(float x, float y) {
	}

	// 按距离的缩放: 默认不变
	public float onGetItemScale(double distance, float scale) {
		return scale;
	}

	public void updateIcon(Bitmap icon) {
	}
}
