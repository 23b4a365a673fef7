/*
 * Holds the fence nodes under one parent; children can be null.
 */
package com.lantaria.etmapp.app.beans;

import java.util.List;

public class FenceClientNodeBean {
	private List<FenceNodeBean> children;

	public List<FenceNodeBean> getChildren() {
		return children;
	}

}
