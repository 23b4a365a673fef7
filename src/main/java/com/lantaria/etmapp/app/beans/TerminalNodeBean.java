/*
 * Serializable holder that ties a terminal id to the id and name of its client, and can also carry
 * the full TerminalBean; its fields are set and read only through plain accessors.
 */
package com.lantaria.etmapp.app.beans;

import java.io.Serializable;

public class TerminalNodeBean implements Serializable {
	private static final long serialVersionUID = 337781616342364399L;
	private Long terid;
	private Long clientid;
	private String clientname;
	private TerminalBean ter;

	public Long getTerid() {
		return terid;
	}

	public void setTerid(Long terid) {
		this.terid = terid;
	}

	public TerminalBean getTer() {
		return ter;
	}

	public void setTer(TerminalBean ter) {
		this.ter = ter;
	}

	public Long getClientid() {
		return clientid;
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

	/**
	 * Includes the nested TerminalBean through that class's own toString, so the text shown for
	 * ter depends on TerminalBean.
	 */
	@Override
	public String toString() {
		return "TerminalNodeBean [terid=" + terid + ", clientid=" + clientid
				+ ", clientname=" + clientname + ", ter=" + ter + "]";
	}

}
