/*
 * Stores users and terminals in one shared xUtils database and reads them back, newest createdate
 * first. getInterface must be called before the other methods, because it opens the static handle
 * they use; its name argument is applied only while that handle is null. The list finders return
 * an empty list on failure or when there are no rows, while getUser and getTerminal return null in
 * those cases.
 */
package com.lantaria.etmapp.app.db;

import android.annotation.SuppressLint;

import com.lantaria.etmapp.app.beans.TerminalBean;
import com.lantaria.etmapp.app.beans.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

@SuppressLint("NewApi")
public class LoginDb {
	public static LoginDb logindb;
	public static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig();

	public static DbManager db = null;

	public static LoginDb getInterface(String dbname) {
		if (logindb == null) {
			logindb = new LoginDb();
		}
		if (db == null) {
			daoConfig.setDbName(dbname);
			// Raising this number past the stored version makes the listener drop every table, so
			// saved users and terminals are lost rather than migrated.
			daoConfig.setDbVersion(3);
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
					// Only an upgrade clears data; a downgrade leaves the tables untouched.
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
		return logindb;
	}

	public void saveUser(UserBean userbean) {
		try {
			db.saveOrUpdate(userbean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void saveTerminal(TerminalBean terbean) {
		try {
			db.saveOrUpdate(terbean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public List<UserBean> findUsers() {
		List<UserBean> userbeans = new ArrayList<UserBean>();
		try {
			// The true flag sorts descending, so the most recently created user comes first.
			userbeans = db.selector(UserBean.class).orderBy("createdate", true).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (userbeans == null) {
			userbeans = new ArrayList<UserBean>();
		}
		return userbeans;
	}

	public List<TerminalBean> findTerminals() {
		List<TerminalBean> terminals = new ArrayList<TerminalBean>();
		try {
			terminals = db.selector(TerminalBean.class).orderBy("createdate", true).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (terminals == null) {
			terminals = new ArrayList<TerminalBean>();
		}
		return terminals;
	}

	public UserBean getUser() {
		UserBean userbean = null;
		try {
			// Uses the same descending order, so this is the newest user, or null when the table
			// is empty or the query fails.
			userbean = db.selector(UserBean.class).orderBy("createdate", true).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userbean;
	}

	public TerminalBean getTerminal() {
		TerminalBean terminal = null;
		try {
			terminal = db.selector(TerminalBean.class).orderBy("createdate", true).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return terminal;
	}
}
