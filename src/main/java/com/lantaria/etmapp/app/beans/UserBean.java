/*
 * xUtils database entity mapped to table userbean with ten columns. It is also Serializable, so it
 * can be passed as a whole object in an Intent or Bundle. Id, name, server id, token and image URL
 * are read-only. Client id, server IP, password and user type can be both read and set.
 */
package com.lantaria.etmapp.app.beans;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "userbean")
public class UserBean implements Serializable {
	/**
	 * A fixed version id keeps serialized copies loadable after compatible changes to the class;
	 * changing it breaks deserialization of older copies.
	 */
	private static final long serialVersionUID = 7653507098585928485L;
	/**
	 * autoGen = false, and no setter or constructor sets this field, so it is filled only
	 * reflectively, as when the ORM reads a row.
	 */
	@Column(name = "id", isId = true, autoGen = false)
	private Long id;
	@Column(name = "name")
	private String name;
	@Column(name = "serverid")
	private Long serverid;
	@Column(name = "token")
	private String token;
	@Column(name = "clientid")
	private Long clientid;
	@Column(name = "img_url")
	private String img_url;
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

	public String getName() {
		return name;
	}

	public Long getServerid() {
		return serverid;
	}

	public String getToken() {
		return token;
	}

	public Long getClientid() {
		return clientid;
	}

	/**
	 * Unlike TerminalBean, clientid here has both a getter and a setter.
	 */
	public void setClientid(Long clientid) {
		this.clientid = clientid;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getServerip() {
		return serverip;
	}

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
