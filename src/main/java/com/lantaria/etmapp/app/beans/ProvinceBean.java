/*
 * Province entry with an Integer reginid and a name, both read-only.
 */
package com.lantaria.etmapp.app.beans;

public class ProvinceBean {
	private Integer reginid;
	private String name;// 省名, 供 ProvinceAdapter 显示

	public Integer getReginid() {
		return reginid;
	}

	public String getName() {
		return name;
	}

}
