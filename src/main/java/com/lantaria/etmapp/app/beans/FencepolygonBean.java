/*
 * One latitude/longitude vertex, tagged with the id of the fence it belongs to.
 */
package com.lantaria.etmapp.app.beans;

public class FencepolygonBean {
	private Integer fenceid;
	private Double lat;
	private Double lng;

	public Integer getFenceid() {
		return fenceid;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}

}
