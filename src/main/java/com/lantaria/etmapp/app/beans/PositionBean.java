/*
 * Read-only position report for one terminal. Every field is private with no setter, so values
 * arrive only through reflection and any field may be null. It carries the same kinds of readings
 * as GPSBean under partly different names: revtime, state, oil1 and oil2, dis and dir. Unlike
 * GPSBean it includes the terminal id, and it has no position text.
 */
package com.lantaria.etmapp.app.beans;

public class PositionBean {
	/**
	 * Ties the report to a terminal, so a list of these can cover many terminals at once.
	 */
	private Long terid;
	/**
	 * Kept as a raw string; nothing here parses it.
	 */
	private String revtime;
	private String state;
	private Double veo;
	private Double oil;
	private Double oil1;
	private Double oil2;
	private Integer av;
	private Double temperature;
	private Double temp1;
	private Double temp2;
	private Double temp3;
	private Double temp4;
	private Double todaydis;
	private Double todayoil;
	private Double dis;
	/**
	 * Integer, while the other readings are Double; a missing value is null, not 0.
	 */
	private Integer dir;
	private Double lat;
	private Double lng;
	/**
	 * A second coordinate pair next to lat/lng; this class never converts between the two.
	 */
	private Double glat;
	private Double glng;

	public Long getTerid() {
		return terid;
	}

	public String getRevtime() {
		return revtime;
	}

	public String getState() {
		return state;
	}

	public Double getVeo() {
		return veo;
	}

	public Double getOil() {
		return oil;
	}

	public Double getOil1() {
		return oil1;
	}

	public Double getOil2() {
		return oil2;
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

	public Double getDis() {
		return dis;
	}

	public Integer getDir() {
		return dir;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}

	public Double getGlat() {
		return glat;
	}

	public Double getGlng() {
		return glng;
	}

}
