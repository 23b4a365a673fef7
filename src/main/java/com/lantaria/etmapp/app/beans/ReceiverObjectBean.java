/*
 * Generic wrapper that holds only a T payload.
 */
package com.lantaria.etmapp.app.beans;

public class ReceiverObjectBean<T> {
	private T data;

	public T getData() {
		return data;
	}

}
