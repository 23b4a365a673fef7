// 替身 (stand-in): 腾讯街景 SDK 不可得, 只实现本应用调用的成员.
package com.tencent.tencentmap.streetviewsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows no street imagery, unlike the real view.
 */
public class StreetViewPanoramaView extends View {
	private final StreetViewPanorama panorama = new StreetViewPanorama();

	public StreetViewPanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StreetViewPanorama getStreetViewPanorama() {
		return panorama;
	}
}
