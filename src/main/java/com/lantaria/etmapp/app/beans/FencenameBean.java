/*
 * Fence record whose id and type can be read, while its client id and client name can only be
 * written, because they have no getters.
 */
package com.lantaria.etmapp.app.beans;

public class FencenameBean {
	private Integer id;
	private Integer fencetype;
	private Long clientid;
	private String clientname;

	public Integer getId() {
		return id;
	}

	public Integer getFencetype() {
		return fencetype;
	}

	public void setClientid(Long clientid) {
		this.clientid = clientid;
	}

	public void setClientname(String clientname) {
		this.clientname = clientname;
	}

}
