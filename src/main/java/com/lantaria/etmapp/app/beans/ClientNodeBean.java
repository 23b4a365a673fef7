/*
 * A client id together with the list of terminal nodes under it; children is null if it was never
 * filled.
 */
package com.lantaria.etmapp.app.beans;

import java.util.List;

public class ClientNodeBean {
	private Long cid;
	private List<TerminalNodeBean> children;

	public Long getCid() {
		return cid;
	}

	public List<TerminalNodeBean> getChildren() {
		return children;
	}

}
