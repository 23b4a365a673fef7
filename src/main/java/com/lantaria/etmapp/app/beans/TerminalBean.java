/*
 * xUtils database entity mapped to table terminalbean with thirteen columns. It also implements
 * Serializable, so it can be put into an Intent or Bundle as a whole object. The id, name, code,
 * SIM, mobile id, server id and token are read-only. Client id, server IP, password and user type
 * have setters so that a caller can fill them in after construction.
 */
package com.lantaria.etmapp.app.beans;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "terminalbean")
public class TerminalBean implements Serializable {
	/**
	 * A fixed value keeps the serialized form compatible across changes that Java serialization
	 * treats as compatible; changing it makes older serialized copies fail to load.
	 */
	private static final long serialVersionUID = 3213672806955107832L;
	/**
	 * autoGen = false, and no setter or constructor sets this field, so the id can only be filled
	 * reflectively, for example by the ORM when it reads a row.
	 */
	@Column(name = "id", isId = true, autoGen = false)
	private Long id;
	@Column(name = "tername")
	private String tername;
	@Column(name = "tercode")
	private String tercode;
	@Column(name = "tersim")
	private String tersim;
	@Column(name = "mobileid")
	private String mobileid;
	@Column(name = "serverid")
	private Long serverid;
	@Column(name = "token")
	private String token;
	@Column(name = "clientid")
	private Long clientid;
	@Column(name = "clientname")
	private String clientname;
	@Column(name = "createdate")
	private String createdate;
	@Column(name = "serverip")
	private String serverip;
	@Column(name = "userpass")
	private String userpass;
	@Column(name = "usertype")
	private Integer usertype;

	public Long getId() {
		return id;
	}

	public String getTername() {
		return tername;
	}

	public String getTercode() {
		return tercode;
	}

	public String getTersim() {
		return tersim;
	}

	public String getMobileid() {
		return mobileid;
	}

	public Long getServerid() {
		return serverid;
	}

	public String getToken() {
		return token;
	}

	/**
	 * No getter exists for clientid, so a value written here can be read back only through the
	 * table, not through this class.
	 */
	public void setClientid(Long clientid) {
		this.clientid = clientid;
	}

	public String getClientname() {
		return clientname;
	}

	public void setClientname(String clientname) {
		this.clientname = clientname;
	}

	public String getServerip() {
		return serverip;
	}

	/**
	 * This setter and the three after it let a caller fill connection and account fields on a bean
	 * it already holds.
	 */
	public void setServerip(String serverip) {
		this.serverip = serverip;
	}

	public String getUserpass() {
		return userpass;
	}

	public void setUserpass(String userpass) {
		this.userpass = userpass;
	}

	public Integer getUsertype() {
		return usertype;
	}

	public void setUsertype(Integer usertype) {
		this.usertype = usertype;
	}

}
