/*
 * xUtils database entity mapped to table bubblebean. It has a manually assigned Long id plus six
 * Integer columns, and each of those six has a getter and a setter. The id has no accessor, so it
 * can only be set through the seven-argument constructor.
 */
package com.lantaria.etmapp.app.beans;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "bubblebean")
public class BubbleBean {
	/**
	 * autoGen = false means the database does not generate the key. A row must get its id from the
	 * full constructor before it is saved, and two beans with the same id share one key.
	 */
	@Column(name = "id", isId = true, autoGen = false)
	private Long id;
	@Column(name = "youliang")
	private Integer youliang;
	@Column(name = "wendu")
	private Integer wendu;
	@Column(name = "sim")
	private Integer sim;
	@Column(name = "shijian")
	private Integer shijian;
	@Column(name = "licheng")
	private Integer licheng;
	@Column(name = "zonglicheng")
	private Integer zonglicheng;

	/**
	 * This no-argument constructor lets the ORM create an instance when it reads a row. Every
	 * field then starts as null.
	 */
	public BubbleBean() {
	}

	public BubbleBean(Long id, Integer youliang, Integer wendu, Integer sim, Integer shijian, Integer licheng, Integer zonglicheng) {
		this.id = id;
		this.youliang = youliang;
		this.wendu = wendu;
		this.sim = sim;
		this.shijian = shijian;
		this.licheng = licheng;
		this.zonglicheng = zonglicheng;
	}

	/**
	 * Getters return boxed Integer, so a column that was never set comes back as null. Unboxing
	 * that null to int at a call site would throw.
	 */
	public Integer getYouliang() {
		return youliang;
	}

	public void setYouliang(Integer youliang) {
		this.youliang = youliang;
	}

	public Integer getWendu() {
		return wendu;
	}

	public void setWendu(Integer wendu) {
		this.wendu = wendu;
	}

	public Integer getSim() {
		return sim;
	}

	public void setSim(Integer sim) {
		this.sim = sim;
	}

	public Integer getShijian() {
		return shijian;
	}

	public void setShijian(Integer shijian) {
		this.shijian = shijian;
	}

	public Integer getLicheng() {
		return licheng;
	}

	public void setLicheng(Integer licheng) {
		this.licheng = licheng;
	}

	public Integer getZonglicheng() {
		return zonglicheng;
	}

	public void setZonglicheng(Integer zonglicheng) {
		this.zonglicheng = zonglicheng;
	}

}
