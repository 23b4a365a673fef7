/*
 * Map marker record holding an id, a title, text, a radius and three coordinate pairs (lat/lng,
 * lat1/lng1, lat2/lng2), plus client id and client name. Client id can only be written, while
 * client name can be read and written.
 */
package com.lantaria.etmapp.app.beans;

public class UsermarkerBean {
	private Integer id;
	private String title;
	private String text;
	/**
	 * A boxed Double, so it is null when absent; nothing here checks it against the coordinate
	 * pairs.
	 */
	private Double radius;
	private Double lat;
	private Double lng;
	private Double lat1;
	private Double lng1;
	private Double lat2;
	private Double lng2;
	private Long clientid;
	private String clientname;

	public Integer getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public Double getRadius() {
		return radius;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}

	public Double getLat1() {
		return lat1;
	}

	public Double getLng1() {
		return lng1;
	}

	public Double getLat2() {
		return lat2;
	}

	public Double getLng2() {
		return lng2;
	}

	public void setClientid(Long clientid) {
		this.clientid = clientid;
	}

	public String getClientname() {
		return clientname;
	}

	public void setClientname(String clientname) {
		this.clientname = clientname;
	}

}
