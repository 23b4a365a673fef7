/*
 * Holds a single terminal id that can be read through getTerid; nothing here sets it.
 */
package com.lantaria.etmapp.app.beans;

public class AttentionBean {
	private Long terid;

	public Long getTerid() {
		return terid;
	}

}
