/*
 * Generic response wrapper holding a success flag, one T payload and a timestamp string.
 */
package com.lantaria.etmapp.app.beans;

public class ObjectResultBean<T> {
	private boolean flag;
	private T data;
	private String timestamp;

	public boolean isFlag() {
		return flag;
	}

	public T getData() {
		return data;
	}

	public String getTimestamp() {
		return timestamp;
	}

}
