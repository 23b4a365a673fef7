// 替身 (stand-in): 高德定位 SDK 在 Robolectric 下不给定位, 改报平台定位服务的位置; 只实现本应用调用的成员.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	// 平台定位服务的新位置, 在主线程转给监听者
	private final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(location);
		}
	};

	public AMapLocationClient(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	// 先报最近一次位置 (GPS, 其次网络), 再按间隔接收 GPS 新位置
	public void startLocation() {
		Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null) {
			last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (last != null) {
			final Location fix = last;
			handler.post(new Runnable() {
				@Override
				public void run() {
					report(fix);
				}
			});
		}
		// Only option.getInterval() is read. Updates come from the GPS provider alone. Other
		// option settings, such as once-only location, have no effect here, unlike in the real
		// client.
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0, gpsListener, Looper.getMainLooper());
	}

	private void report(Location location) {
		if (listener != null) {
			listener.onLocationChanged(new AMapLocation(location));
		}
	}

	public void stopLocation() {
		handler.removeCallbacksAndMessages(null);
		manager.removeUpdates(gpsListener);
	}

	public void onDestroy() {
		stopLocation();
	}
}
