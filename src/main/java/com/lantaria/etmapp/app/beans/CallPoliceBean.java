/*
 * xUtils database entity mapped to table callpolicebean. It has one manually assigned Long id and
 * 23 Integer columns, each with a getter and a setter. The id has only a setter. There is no
 * explicit constructor, so the ORM and callers use the default one, and every field starts as
 * null.
 */
package com.lantaria.etmapp.app.beans;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "callpolicebean")
public class CallPoliceBean {
	/**
	 * With autoGen = false the key is never generated, so setId is the only way to give a row its
	 * id before saving. Beans given the same id share one primary key.
	 */
	@Column(name = "id", isId = true, autoGen = false)
	private Long id;
	/**
	 * Every column is boxed Integer. A value that was never set, or a NULL read from the table, is
	 * returned as null by its getter.
	 */
	@Column(name = "chaosu")
	private Integer chaosu;
	@Column(name = "disu")
	private Integer disu;
	@Column(name = "fangjie")
	private Integer fangjie;
	@Column(name = "duandian")
	private Integer duandian;
	@Column(name = "quyu")
	private Integer quyu;
	@Column(name = "inquyu")
	private Integer inquyu;
	@Column(name = "pilao")
	private Integer pilao;
	@Column(name = "pianli")
	private Integer pianli;
	@Column(name = "tianxian")
	private Integer tianxian;
	@Column(name = "wendu")
	private Integer wendu;
	@Column(name = "onopen")
	private Integer onopen;
	@Column(name = "onignite")
	private Integer onignite;
	@Column(name = "shefang")
	private Integer shefang;
	@Column(name = "overtime")
	private Integer overtime;
	@Column(name = "louyou")
	private Integer louyou;
	@Column(name = "voltage")
	private Integer voltage;
	@Column(name = "shutdown")
	private Integer shutdown;
	@Column(name = "reverse")
	private Integer reverse;
	@Column(name = "online")
	private Integer online;
	@Column(name = "drop")
	private Integer drop;
	@Column(name = "shock")
	private Integer shock;
	@Column(name = "txbreak")
	private Integer txbreak;
	@Column(name = "battery")
	private Integer battery;

	/**
	 * This is the only way to set the key; no getId exists, so the id cannot be read back through
	 * this class.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Callers that compare or unbox these values must handle null first. For example, if chaosu
	 * was never set, getChaosu() returns null, and writing int x = getChaosu() would throw
	 * NullPointerException.
	 */
	public Integer getChaosu() {
		return chaosu;
	}

	public void setChaosu(Integer chaosu) {
		this.chaosu = chaosu;
	}

	public Integer getDisu() {
		return disu;
	}

	public void setDisu(Integer disu) {
		this.disu = disu;
	}

	public Integer getFangjie() {
		return fangjie;
	}

	public void setFangjie(Integer fangjie) {
		this.fangjie = fangjie;
	}

	public Integer getDuandian() {
		return duandian;
	}

	public void setDuandian(Integer duandian) {
		this.duandian = duandian;
	}

	public Integer getQuyu() {
		return quyu;
	}

	public void setQuyu(Integer quyu) {
		this.quyu = quyu;
	}

	public Integer getInquyu() {
		return inquyu;
	}

	public void setInquyu(Integer inquyu) {
		this.inquyu = inquyu;
	}

	public Integer getPilao() {
		return pilao;
	}

	public void setPilao(Integer pilao) {
		this.pilao = pilao;
	}

	public Integer getPianli() {
		return pianli;
	}

	public void setPianli(Integer pianli) {
		this.pianli = pianli;
	}

	public Integer getTianxian() {
		return tianxian;
	}

	public void setTianxian(Integer tianxian) {
		this.tianxian = tianxian;
	}

	public Integer getWendu() {
		return wendu;
	}

	public void setWendu(Integer wendu) {
		this.wendu = wendu;
	}

	public Integer getOnopen() {
		return onopen;
	}

	public void setOnopen(Integer onopen) {
		this.onopen = onopen;
	}

	public Integer getOnignite() {
		return onignite;
	}

	public void setOnignite(Integer onignite) {
		this.onignite = onignite;
	}

	public Integer getShefang() {
		return shefang;
	}

	public void setShefang(Integer shefang) {
		this.shefang = shefang;
	}

	public Integer getOvertime() {
		return overtime;
	}

	public void setOvertime(Integer overtime) {
		this.overtime = overtime;
	}

	public Integer getLouyou() {
		return louyou;
	}

	public void setLouyou(Integer louyou) {
		this.louyou = louyou;
	}

	public Integer getVoltage() {
		return voltage;
	}

	public void setVoltage(Integer voltage) {
		this.voltage = voltage;
	}

	public Integer getShutdown() {
		return shutdown;
	}

	public void setShutdown(Integer shutdown) {
		this.shutdown = shutdown;
	}

	public Integer getReverse() {
		return reverse;
	}

	public void setReverse(Integer reverse) {
		this.reverse = reverse;
	}

	public Integer getOnline() {
		return online;
	}

	public void setOnline(Integer online) {
		this.online = online;
	}

	public Integer getDrop() {
		return drop;
	}

	public void setDrop(Integer drop) {
		this.drop = drop;
	}

	public Integer getShock() {
		return shock;
	}

	public void setShock(Integer shock) {
		this.shock = shock;
	}

	public Integer getTxbreak() {
		return txbreak;
	}

	public void setTxbreak(Integer txbreak) {
		this.txbreak = txbreak;
	}

	public Integer getBattery() {
		return battery;
	}

	public void setBattery(Integer battery) {
		this.battery = battery;
	}

}
