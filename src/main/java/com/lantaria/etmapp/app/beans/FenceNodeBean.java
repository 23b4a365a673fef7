/*
 * Links a fence id to a client id and client name, and carries the fence's own details as a nested
 * FencenameBean; every field is read-only.
 */
package com.lantaria.etmapp.app.beans;

public class FenceNodeBean {
	private Integer fenceid;
	private Long clientid;
	private String clientname;
	private FencenameBean fence;

	public Integer getFenceid() {
		return fenceid;
	}

	public Long getClientid() {
		return clientid;
	}

	public String getClientname() {
		return clientname;
	}

	public FencenameBean getFence() {
		return fence;
	}

}
