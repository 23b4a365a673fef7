/*
 * xUtils database entity mapped to table gerenshezhibean. It has a manually assigned Long id and
 * six Integer setting columns, and each of the six has a getter and a setter. The id has no
 * accessor, so it is set only through the seven-argument constructor.
 */
package com.lantaria.etmapp.app.beans;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "gerenshezhibean")
public class GeRenSheZhiBean {
	/**
	 * autoGen = false leaves key generation to the caller, so the id passed to the full
	 * constructor decides which row a save targets.
	 */
	@Column(name = "id", isId = true, autoGen = false)
	private Long id;
	@Column(name = "brush")
	private Integer brush;
	@Column(name = "chepai")
	private Integer chepai;
	@Column(name = "biaozhu")
	private Integer biaozhu;
	@Column(name = "map")
	private Integer map;
	@Column(name = "fujin")
	private Integer fujin;
	@Column(name = "info")
	private Integer info;

	/**
	 * The ORM uses this constructor to build instances when reading rows; every setting starts as
	 * null.
	 */
	public GeRenSheZhiBean() {
	}

	public GeRenSheZhiBean(Long id, Integer brush, Integer chepai, Integer biaozhu, Integer map, Integer fujin, Integer info) {
		this.id = id;
		this.brush = brush;
		this.chepai = chepai;
		this.biaozhu = biaozhu;
		this.map = map;
		this.fujin = fujin;
		this.info = info;
	}

	/**
	 * Settings are boxed Integer and come back null when unset, so a caller that unboxes them must
	 * check for null first.
	 */
	public Integer getBrush() {
		return brush;
	}

	public void setBrush(Integer brush) {
		this.brush = brush;
	}

	public Integer getChepai() {
		return chepai;
	}

	public void setChepai(Integer chepai) {
		this.chepai = chepai;
	}

	public Integer getBiaozhu() {
		return biaozhu;
	}

	public void setBiaozhu(Integer biaozhu) {
		this.biaozhu = biaozhu;
	}

	public Integer getMap() {
		return map;
	}

	public void setMap(Integer map) {
		this.map = map;
	}

	public Integer getFujin() {
		return fujin;
	}

	public void setFujin(Integer fujin) {
		this.fujin = fujin;
	}

	public Integer getInfo() {
		return info;
	}

	public void setInfo(Integer info) {
		this.info = info;
	}

}
