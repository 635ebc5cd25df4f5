/*
 * Stores and reads place rows through ORMLite for the TabPlaces table. insertPlaces turns each
 * Places model into a TabPlaces row and upserts the whole list inside one transaction, then logs
 * how long it took. queryPlacesListByPlaceId fetches the rows whose parent column matches a given
 * id. Both methods print SQL errors instead of throwing them.
 */
package com.weltanix.saoqianbao.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.weltanix.saoqianbao.db.dto.TabPlaces;
import com.weltanix.saoqianbao.entity.Places;
import com.weltanix.saoqianbao.utils.Logs;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class DaoPlaces extends BaseDaoImpl<TabPlaces, String> {

	public DaoPlaces(Class<TabPlaces> dataClass) throws SQLException {
		super(dataClass);
	}

	public DaoPlaces(ConnectionSource connectionSource,
			DatabaseTableConfig<TabPlaces> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	protected DaoPlaces(ConnectionSource connectionSource, Class<TabPlaces> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	// 事务处理执行插入操作
    @SuppressWarnings("unchecked")
	public void insertPlaces(final List<Places> placeList, SQLiteDatabase database, AndroidDatabaseConnection connection) {
    	long timeStart = System.currentTimeMillis();
    	try {
			// Running every upsert in one transaction means a failure partway rolls back the rows
			// this call already wrote, and the error reaches the catch below.
			TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
			    public Void call() throws Exception {
			    	for(Places place : placeList) {
			    		TabPlaces tabPlace = new TabPlaces(place);
				        // Upsert keyed on placeId: an existing row with the same id is updated, so
				        // if the list repeats an id, the last one's values win.
				        createOrUpdate(tabPlace);
			    	}
			        return null;
			    }
			  });
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	// The shown duration is in whole seconds because of integer division, so 2500 ms logs as
    	// 2.
    	Logs.i(timeStart + " -- " + System.currentTimeMillis() + " ,执行时间：" + ((System.currentTimeMillis() - timeStart)/1000));
    }

    
    public List<TabPlaces> queryPlacesListByPlaceId(String placesId) {
    	QueryBuilder<TabPlaces, String> qb = queryBuilder();
    	try {
    		// Matches the parent column, not the place's own id, so this returns the children of
    		// placesId.
    		qb.where().eq(TabPlaces.COL_PARENT_PLACE_ID, placesId);
			return qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	// Null only on SQLException; no matches gives an empty list.
    	return null;
    }
}
