/*
 * Saves, lists and deletes terminal alarm messages through one static xUtils database handle that
 * getInterface opens lazily. Listing filters by userid or terid depending on GlobalData.type,
 * newest gpstime first. Errors are printed, not rethrown.
 */
package com.lantaria.etmapp.app.db;

import android.annotation.SuppressLint;

import com.lantaria.etmapp.app.beans.TerAlarmBean;
import com.lantaria.etmapp.app.data.GlobalData;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

@SuppressLint("NewApi")
public class MsgDb {
	public static MsgDb msgdb;
	public static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();

	public static DbManager db = null;

	public static MsgDb getInterface() {
		if (msgdb == null) {
			msgdb = new MsgDb();
		}
		if (db == null) {
			daoConfig.setDbVersion(2);
			daoConfig.setDbDir(x.app().getDatabasePath(daoConfig.getDbName()).getParentFile());
			daoConfig.setDbOpenListener(new DbManager.DbOpenListener() {
				@Override
				public void onDbOpened(DbManager db) {
					db.getDatabase().enableWriteAheadLogging();
				}
			});
			daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
				@Override
				public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
					if (newVersion > oldVersion) {
						try {
							db.dropDb();
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}
			});
			db = x.getDb(daoConfig);
		}
		return msgdb;
	}

	public void saveTerAlarm(TerAlarmBean tam) {
		try {
			// Inserts the row and writes the generated id back into tam.
			db.saveBindingId(tam);
		} catch (DbException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
	}

	public List<TerAlarmBean> findTerAlarmsByUID(Long userid) {
		List<TerAlarmBean> teralarms = new ArrayList<TerAlarmBean>();
		try {
			// Type 1 matches the argument against userid and type 2 against terid; for any other
			// type no query runs and an empty list comes back.
			if (GlobalData.type == 1) {
				teralarms = db.selector(TerAlarmBean.class).where("userid", "=", userid).orderBy("gpstime", true)
						.findAll();
			} else if (GlobalData.type == 2) {
				teralarms = db.selector(TerAlarmBean.class).where("terid", "=", userid).orderBy("gpstime", true)
						.findAll();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (teralarms == null) {
			teralarms = new ArrayList<TerAlarmBean>();
		}
		return teralarms;
	}

	public void deleteTerAlarm(TerAlarmBean tam, int type) {
		try {
			if (type == 1) {
				db.delete(tam);
			} else if (type == 2) {
				// Type 2 ignores tam and drops the whole database, removing every stored alarm;
				// other type values do nothing.
				db.dropDb();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
