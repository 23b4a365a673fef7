/*
 * Server entry read through getters: a Long id, a name, an ip string and an Integer reginid.
 */
package com.lantaria.etmapp.app.beans;

public class ServerBean {
	private Long id;
	private String name;// 服务器名, 供 ServerAdapter 显示
	private String ip;
	private Integer reginid;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public Integer getReginid() {
		return reginid;
	}

}
