/*
 * Generic response wrapper holding a success flag, a list of T and a timestamp string; all three
 * are read-only.
 */
package com.lantaria.etmapp.app.beans;

import java.util.List;

public class ListResultBean<T> {
	private boolean flag;
	private List<T> data;
	private String timestamp;

	public boolean isFlag() {
		return flag;
	}

	public List<T> getData() {
		return data;
	}

	public String getTimestamp() {
		return timestamp;
	}

}
