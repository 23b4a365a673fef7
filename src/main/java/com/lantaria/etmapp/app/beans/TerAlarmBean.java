/*
 * xUtils entity for table teralarmbean. Its Integer id is marked isId without autoGen = false, so
 * the library's default key generation applies. equals and hashCode use only userid, terid, state
 * and gpstime. As a result, tername, tersim, tercode and the local id never affect whether two
 * alarms match. Both methods use the same four fields, so equal alarms always have equal hashes,
 * which hash-based sets and maps require.
 */
package com.lantaria.etmapp.app.beans;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "teralarmbean")
public class TerAlarmBean {
	@Column(name = "id", isId = true)
	private Integer id;
	@Column(name = "userid")
	private Long userid;
	@Column(name = "terid")
	private Long terid;
	@Column(name = "tername")
	private String tername;
	@Column(name = "tersim")
	private String tersim;
	@Column(name = "tercode")
	private String tercode;
	@Column(name = "state")
	private String state;
	@Column(name = "gpstime")
	private String gpstime;

	public Long getUserid() {
		return userid;
	}

	public Long getTerid() {
		return terid;
	}

	public String getTername() {
		return tername;
	}

	public String getTersim() {
		return tersim;
	}

	public String getTercode() {
		return tercode;
	}

	public String getState() {
		return state;
	}

	public String getGpstime() {
		return gpstime;
	}

	// 推送去重 (push_teralarms): 同一用户、终端、状态、时间即同一条报警, 不比较本地 id
	@Override
	public int hashCode() {
		// Standard 31-multiplier hash in which a null field contributes 0. When all four fields
		// are null, the result goes 1, 31, 961, 29791 and ends at 923521.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((userid == null) ? 0 : userid.hashCode());
		result = prime * result + ((terid == null) ? 0 : terid.hashCode());
		result = prime * result + ((state == null) ? 0 : state.hashCode());
		result = prime * result + ((gpstime == null) ? 0 : gpstime.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Uses getClass instead of instanceof, so an instance of a subclass never equals a
		// TerAlarmBean.
		if (obj == null || getClass() != obj.getClass())
			return false;
		TerAlarmBean other = (TerAlarmBean) obj;
		return eq(userid, other.userid) && eq(terid, other.terid) && eq(state, other.state) && eq(gpstime, other.gpstime);
	}

	/**
	 * Null-safe comparison: two nulls count as equal, and a null never equals a non-null value.
	 */
	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

}
