/*
 * Keeps one process-wide xUtils database handle for BubbleBean rows and offers save and lookup by
 * id on it. getInterface must run before the instance methods, because they use the static db it
 * opens. The name passed while db is null decides the database file, and later names are ignored
 * until db is set back to null. A lookup that finds nothing creates, stores and returns a default
 * bean.
 */
package com.lantaria.etmapp.app.db;

import android.annotation.SuppressLint;

import com.lantaria.etmapp.app.beans.BubbleBean;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

@SuppressLint("NewApi")
public class BubbleDb {
	public static BubbleDb bubbleDb;
	public static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();

	public static DbManager db = null;

	public static BubbleDb getInterface(String dbname) {
		if (bubbleDb == null) {
			bubbleDb = new BubbleDb();
		}
		// The singleton object and the connection are checked separately, so clearing only db (as
		// the tests' Jobs.fresh does) reopens the database on the next call while keeping the same
		// BubbleDb object.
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
			// With the version fixed at 1, this listener only runs for a file with another
			// version, and then the whole database is dropped rather than migrated.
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
		return bubbleDb;
	}

	public void saveSheZhi(BubbleBean bubbleBean) {
		try {
			// saveOrUpdate inserts a new id or overwrites the row with that id; a DbException is
			// printed and not passed to the caller.
			db.saveOrUpdate(bubbleBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public BubbleBean findGeRebSheZhiBeanById(Long id) {
		BubbleBean bubbleBean = null;
		try {
			bubbleBean = db.selector(BubbleBean.class).where("id", "=", id).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A failed query also leaves bubbleBean null, so both a missing row and a query error lead
		// to a default bean being saved and returned.
		if (bubbleBean == null) {
			// 没有记录时: 全部显示 (0)
			bubbleBean = new BubbleBean(id, 0, 0, 0, 0, 0, 0);
			saveSheZhi(bubbleBean);
		}
		return bubbleBean;
	}
}
