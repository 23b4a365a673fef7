/*
 * Holds the marker nodes under one parent; children can be null.
 */
package com.lantaria.etmapp.app.beans;

import java.util.List;

public class MarkerClientNodeBean {
	private List<MarkerNodeBean> children;

	public List<MarkerNodeBean> getChildren() {
		return children;
	}

}
