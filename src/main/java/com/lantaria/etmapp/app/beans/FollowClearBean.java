/*
 * Pairs a vhcid string with an isok flag that can be changed after construction; the Integer id is
 * stored but never read here.
 */
package com.lantaria.etmapp.app.beans;

public class FollowClearBean {
	private Integer id;
	private String vhcid;
	private boolean isok;

	public FollowClearBean(Integer id, String vhcid, boolean isok) {
		this.id = id;
		this.vhcid = vhcid;
		this.isok = isok;
	}

	public String getVhcid() {
		return vhcid;
	}

	public boolean isIsok() {
		return isok;
	}

	public void setIsok(boolean isok) {
		this.isok = isok;
	}

}
