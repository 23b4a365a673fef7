/*
 * Server list response: a success flag and a list of ServerBean.
 */
package com.lantaria.etmapp.app.beans;

import java.util.List;

public class ServerListResultBean {
	private boolean flag;
	private List<ServerBean> data;

	public boolean isFlag() {
		return flag;
	}

	public List<ServerBean> getData() {
		return data;
	}

}
