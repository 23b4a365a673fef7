// 替身 (stand-in): 百度导航 SDK 不可得, 只实现本应用调用的成员.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum CoordinateType {
		GCJ02
	}

	private double longitude;
	private double latitude;
	private String name;

	/**
	 * description and coType are ignored; only the coordinates and the name are kept.
	 */
	public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}
}
