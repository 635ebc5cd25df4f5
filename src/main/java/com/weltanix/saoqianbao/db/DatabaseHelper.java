/*
 * A process-wide ORMLite helper for the app database, which holds the TabPlaces table. getHelper
 * makes one instance on the application context, onCreate builds the table on first open, and
 * getDaoPlaces caches the DAO after the first request.
 */
package com.weltanix.saoqianbao.db;

import java.sql.SQLException;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.weltanix.saoqianbao.R;
import com.weltanix.saoqianbao.db.dao.DaoPlaces;
import com.weltanix.saoqianbao.db.dto.TabPlaces;

/**
 * 数据库（行政区表），表的配置见res/raw/ormlite_config
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "saoqianbao.db";
	private static final int DATABASE_VERSION = 1;
	private static DatabaseHelper helper;
	private DaoPlaces daoPlaces;

	private DatabaseHelper(Context context) {
		// The raw config lets ORMLite read table setup from a resource instead of scanning
		// annotations at run time.
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
	}

	public static synchronized DatabaseHelper getHelper(Context context) {
		if (helper == null) {
			// Using the application context keeps the singleton from holding on to an activity.
			helper = new DatabaseHelper(context.getApplicationContext());
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, TabPlaces.class);
		} catch (SQLException e) {
			// Checked SQL errors are rethrown unchecked, so a failure stops database creation.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public DaoPlaces getDaoPlaces() {
		if (daoPlaces == null) {
			try {
				// getDao's generic result is assigned to DaoPlaces, so the DAO configured for
				// TabPlaces has to be a DaoPlaces or this throws a ClassCastException.
				daoPlaces = getDao(TabPlaces.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return daoPlaces;
	}
}
