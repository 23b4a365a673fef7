/*
 * Keeps one shared xUtils database handle for alarm-setting records, and reads or creates those
 * records by id. getInterface must run first, because it opens the static handle that both
 * instance methods use. Its name argument only takes effect while that handle is still null.
 * findBaoJingBeanById falls back to a saved record with every flag at 0, so it never returns null.
 */
package com.lantaria.etmapp.app.db;

import android.annotation.SuppressLint;

import com.lantaria.etmapp.app.beans.CallPoliceBean;
import com.lantaria.etmapp.app.data.GlobalData;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

@SuppressLint("NewApi")
public class CallPoliceDb {
	public static CallPoliceDb callPoliceDb;
	public static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();

	public static DbManager db = null;

	public static CallPoliceDb getInterface(String dbname) {
		if (callPoliceDb == null) {
			callPoliceDb = new CallPoliceDb();
		}
		if (db == null) {
			daoConfig.setDbName(dbname);
			// A change in this number makes the upgrade listener drop the whole database rather
			// than migrate it.
			daoConfig.setDbVersion(2);
			daoConfig.setDbDir(x.app().getDatabasePath(daoConfig.getDbName()).getParentFile());
			daoConfig.setDbOpenListener(new DbManager.DbOpenListener() {
				@Override
				public void onDbOpened(DbManager db) {
					// Write-ahead logging lets reads proceed while a write is in progress.
					db.getDatabase().enableWriteAheadLogging();
				}
			});
			daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
					try {
						db.dropDb();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			});
			db = x.getDb(daoConfig);
		}
		return callPoliceDb;
	}

	public void saveBaoJing(CallPoliceBean callPoliceBean) {
		try {
			// Inserts, or replaces the row with the same primary key; a failure is only printed.
			db.saveOrUpdate(callPoliceBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public CallPoliceBean findBaoJingBeanById(Long userid) {
		CallPoliceBean callPoliceBean = null;
		try {
			callPoliceBean = db.selector(CallPoliceBean.class).where("id", "=", userid).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Reached both when no row matched and when the query threw. The id comes from the user
		// for type 1 or the terminal for type 2; for any other type it stays unset and is not
		// taken from userid.
		if (callPoliceBean == null) {
			callPoliceBean = new CallPoliceBean();
			if (GlobalData.type == 1) {
				callPoliceBean.setId(GlobalData.user.getId());
			} else if (GlobalData.type == 2) {
				callPoliceBean.setId(GlobalData.term.getId());
			}
			callPoliceBean.setChaosu(0);
			callPoliceBean.setDisu(0);
			callPoliceBean.setFangjie(0);
			callPoliceBean.setDuandian(0);
			callPoliceBean.setQuyu(0);
			callPoliceBean.setInquyu(0);
			callPoliceBean.setPilao(0);
			callPoliceBean.setPianli(0);
			callPoliceBean.setTianxian(0);
			callPoliceBean.setWendu(0);
			callPoliceBean.setOnopen(0);
			callPoliceBean.setOnignite(0);
			callPoliceBean.setShefang(0);
			callPoliceBean.setOvertime(0);
			callPoliceBean.setLouyou(0);
			callPoliceBean.setVoltage(0);
			callPoliceBean.setShutdown(0);
			callPoliceBean.setReverse(0);
			callPoliceBean.setOnline(0);
			callPoliceBean.setDrop(0);
			callPoliceBean.setShock(0);
			callPoliceBean.setTxbreak(0);
			callPoliceBean.setBattery(0);
			// Returns this same singleton, since the handle already exists, so the name here is
			// not applied.
			CallPoliceDb.getInterface("callpolicebean").saveBaoJing(callPoliceBean);
		}
		return callPoliceBean;
	}
}
