/*
 * Read-only record of one GPS report. All fields are private and have no setters or constructor,
 * so they can only be filled reflectively, and any of them may be null. The record carries the
 * receive time and state as strings, speed, oil, three val readings, a general temperature plus
 * four numbered ones, daily distance and oil, total distance, direction, two coordinate pairs and
 * position text.
 */
package com.lantaria.etmapp.app.beans;

public class GPSBean {
	/**
	 * Kept as the raw string; nothing here parses it into a date.
	 */
	private String recvtime;
	private String cstate;
	/**
	 * Numbers are boxed Double or Integer, so a missing value reads as null instead of 0.
	 */
	private Double veo;
	private Double oil;
	private Double val;
	private Double val1;
	private Double val2;
	private Integer av;
	private Double temperature;
	private Double temp1;
	private Double temp2;
	private Double temp3;
	private Double temp4;
	private Double todaydis;
	private Double todayoil;
	private Double distance;
	private Integer direct;
	private Double lat;
	private Double lng;
	private Double glat;
	private Double glng;
	private String posinfo;

	public String getRecvtime() {
		return recvtime;
	}

	public String getCstate() {
		return cstate;
	}

	public Double getVeo() {
		return veo;
	}

	public Double getOil() {
		return oil;
	}

	public Double getVal() {
		return val;
	}

	public Double getVal1() {
		return val1;
	}

	public Double getVal2() {
		return val2;
	}

	public Integer getAv() {
		return av;
	}

	public Double getTemperature() {
		return temperature;
	}

	public Double getTemp1() {
		return temp1;
	}

	public Double getTemp2() {
		return temp2;
	}

	public Double getTemp3() {
		return temp3;
	}

	public Double getTemp4() {
		return temp4;
	}

	public Double getTodaydis() {
		return todaydis;
	}

	public Double getTodayoil() {
		return todayoil;
	}

	public Double getDistance() {
		return distance;
	}

	/**
	 * An Integer, unlike the Double readings above.
	 */
	public Integer getDirect() {
		return direct;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}

	/**
	 * A second coordinate pair stored next to lat/lng; this class neither converts between the two
	 * pairs nor checks that they agree.
	 */
	public Double getGlat() {
		return glat;
	}

	public Double getGlng() {
		return glng;
	}

	/**
	 * Free text stored next to the coordinates; it is not derived from them here.
	 */
	public String getPosinfo() {
		return posinfo;
	}

}
