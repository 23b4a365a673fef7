/*
 * Province list response: a success flag and a list of ProvinceBean.
 */
package com.lantaria.etmapp.app.beans;

import java.util.List;

public class ProvinceResultBean {
	private boolean flag;
	private List<ProvinceBean> data;

	public boolean isFlag() {
		return flag;
	}

	public List<ProvinceBean> getData() {
		return data;
	}

}
