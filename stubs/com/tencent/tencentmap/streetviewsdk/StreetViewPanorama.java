// 替身 (stand-in): 腾讯街景 SDK 不可得, 只实现本应用调用的成员.
package com.tencent.tencentmap.streetviewsdk;

public class StreetViewPanorama {
	public interface OnStreetViewPanoramaFinishListner {
		void OnStreetViewPanoramaFinish(boolean success);
	}

	private OnStreetViewPanoramaFinishListner listener;
	private StreetViewPanoramaInfo info;
	private float bearing;

	public void setOnStreetViewPanoramaFinishListener(OnStreetViewPanoramaFinishListner listener) {
		this.listener = listener;
	}

	// 街景只覆盖中国境内: 境外 (如 0,0) 无街景
	public void setPosition(double latitude, double longitude) {
		boolean found = latitude >= 3.86 && latitude <= 53.55 && longitude >= 73.66 && longitude <= 135.05;
		info = found ? new StreetViewPanoramaInfo(latitude, longitude) : null;
		if (listener != null) {
			listener.OnStreetViewPanoramaFinish(found);
		}
	}

	public StreetViewPanoramaInfo getCurrentStreetViewInfo() {
		return info;
	}

	// 没有画面的全景: 标注不画出
	public void addMarker(Marker marker) {
	}

	/**
	 * The bearing is only stored and nothing in this stub reads it, so no view turns, unlike the
	 * SDK, whose panorama faces the given bearing.
	 */
	public void setPanoramaBearing(float bearing) {
		this.bearing = bearing;
	}

	// 没有画面的全景: 缩放和手势设置不改变什么
	public void setZoomLevel(float zoomLevel) {
	}

	public void setIndoorGuidanceEnabled(boolean enabled) {
	}

	public void setPanningGesturesEnabled(boolean enabled) {
	}

	public void setStreetNamesEnabled(boolean enabled) {
	}

	public void setUserNavigationEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}
}
