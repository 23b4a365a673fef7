/*
 * Holds a single process-wide xUtils database handle for GeRenSheZhiBean records, with save and
 * lookup by id. Call getInterface first: the instance methods work on the static db it opens. The
 * dbname given while db is null fixes the database file, so later calls with another name get the
 * same database until db is cleared. A lookup that finds no row builds the default bean, stores it
 * and returns it.
 */
package com.lantaria.etmapp.app.db;

import android.annotation.SuppressLint;

import com.lantaria.etmapp.app.beans.GeRenSheZhiBean;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

@SuppressLint("NewApi")
public class SheZhiDb {
	public static SheZhiDb sheZhiDb;
	public static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();

	public static DbManager db = null;

	public static SheZhiDb getInterface(String dbname) {
		if (sheZhiDb == null) {
			sheZhiDb = new SheZhiDb();
		}
		// Only the connection is rebuilt when db is null; the static daoConfig is reused and its
		// name, directory and listeners are overwritten each time.
		if (db == null) {
			daoConfig.setDbName(dbname);
			daoConfig.setDbVersion(1);
			daoConfig.setDbDir(x.app().getDatabasePath(daoConfig.getDbName()).getParentFile());
			daoConfig.setDbOpenListener(new DbManager.DbOpenListener() {
				@Override
				public void onDbOpened(DbManager db) {
					db.getDatabase().enableWriteAheadLogging();
				}
			});
			// Any version change drops every table in this database instead of migrating, so
			// stored settings are lost.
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
		return sheZhiDb;
	}

	public void saveSheZhi(GeRenSheZhiBean geRenSheZhiBean) {
		try {
			// Errors are printed only; callers cannot tell whether the write happened.
			db.saveOrUpdate(geRenSheZhiBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public GeRenSheZhiBean findGeRebSheZhiBeanById(Long id) {
		GeRenSheZhiBean geRenSheZhiBean = null;
		try {
			geRenSheZhiBean = db.selector(GeRenSheZhiBean.class).where("id", "=", id).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Storing the default right away means the next lookup for the same id reads the row
		// instead of building it again.
		if (geRenSheZhiBean == null) {
			// 没有记录时: 刷新 15 秒, 其余 0
			geRenSheZhiBean = new GeRenSheZhiBean(id, 15, 0, 0, 0, 0, 0);
			saveSheZhi(geRenSheZhiBean);
		}
		return geRenSheZhiBean;
	}
}
