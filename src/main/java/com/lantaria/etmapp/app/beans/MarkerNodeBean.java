/*
 * Links a marker id to a client id and client name, and carries the marker itself as a nested
 * UsermarkerBean; every field is read-only.
 */
package com.lantaria.etmapp.app.beans;

public class MarkerNodeBean {
	private Integer markid;
	private Long clientid;
	private String clientname;
	private UsermarkerBean mark;

	public Integer getMarkid() {
		return markid;
	}

	public Long getClientid() {
		return clientid;
	}

	public String getClientname() {
		return clientname;
	}

	public UsermarkerBean getMark() {
		return mark;
	}

}
