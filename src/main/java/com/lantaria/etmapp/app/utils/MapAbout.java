/*
 * Checks whether a marker or GPS record lies within the part of an AMap currently on screen. Each
 * method takes the visible region's latLngBounds, a latitude/longitude box, and tests the point
 * with contains(); nothing is stored between calls.
 */
package com.lantaria.etmapp.app.utils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.VisibleRegion;
import com.lantaria.etmapp.app.beans.GPSBean;

public class MapAbout {
	public static boolean isOnMapCircle(AMap aMap,Marker marker){
		boolean isIn = false;
		// A null map or marker returns false without touching the projection.
		if(marker==null||aMap==null){
			return isIn;
		}
		VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
		LatLngBounds latLngBounds = visibleRegion.latLngBounds;
		boolean isContain = latLngBounds.contains(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
		if(isContain){
			isIn = true;
		}
		return isIn; 
	}
	
	public static boolean isVhcOnMapCircle(AMap aMap,GPSBean gpsbean){
		boolean isIn = false;
		if(gpsbean==null||aMap==null){
			return isIn;
		}
		VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
		LatLngBounds latLngBounds = visibleRegion.latLngBounds;
		// The bean's getGlat and getGlng are used as latitude and longitude.
		boolean isContain = latLngBounds.contains(new LatLng(gpsbean.getGlat(), gpsbean.getGlng()));
		if(isContain){
			isIn = true;
		}
		return isIn; 
	}
	
	public static boolean isOnMapCircle(AMap aMap,GPSBean gpsbean){
		boolean isIn = false;
		// Same test as isVhcOnMapCircle but without its null checks, so a null map or bean throws.
		VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
		LatLngBounds latLngBounds = visibleRegion.latLngBounds;
		boolean isContain = latLngBounds.contains(new LatLng(gpsbean.getGlat(), gpsbean.getGlng()));
		if(isContain){
			isIn = true;
		}
		return isIn; 
	}

}
