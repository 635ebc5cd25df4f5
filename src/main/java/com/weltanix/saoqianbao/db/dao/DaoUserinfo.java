/*
 * Saves and reads user rows in the TabSqbUserInfos table. Each UserInfos model is copied into a
 * row and upserted by user id, and the list form saves items one at a time with no shared
 * transaction. The queries look up one user by id, count the rows or load them all. Every method
 * prints SQL errors and falls back to null, 0 or doing nothing.
 */
package com.weltanix.saoqianbao.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.weltanix.saoqianbao.db.dto.TabSqbUserInfos;
import com.weltanix.saoqianbao.entity.UserInfos;

import java.sql.SQLException;
import java.util.List;

public class DaoUserinfo extends BaseDaoImpl<TabSqbUserInfos, String> {

	public DaoUserinfo(Class<TabSqbUserInfos> dataClass) throws SQLException {
		super(dataClass);
	}

	public DaoUserinfo(ConnectionSource connectionSource, Class<TabSqbUserInfos> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public DaoUserinfo(ConnectionSource connectionSource, DatabaseTableConfig<TabSqbUserInfos> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

    /**
     * 保存用户信息
     */
	public void insert(UserInfos userInfo) {
		// A null user is ignored rather than written as an empty row.
		if(userInfo == null) {
			return;
		}
		TabSqbUserInfos tabSqbUserInfos;
		try {
			tabSqbUserInfos = new TabSqbUserInfos(userInfo);
			// Inserts a new row, or updates the one with the same userId.
			createOrUpdate(tabSqbUserInfos);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void insert(List<UserInfos> userInfoList) {
		if(userInfoList == null) {
			return;
		}
		// Each element is saved separately, so an error on one is printed and the rest still run;
		// insert(UserInfos) skips null elements.
		for(UserInfos u : userInfoList) {
			insert(u);
		}
	}
	
	public TabSqbUserInfos queryUserInfoById(String userId) {
		TabSqbUserInfos tabSqbUserInfo = null;
		QueryBuilder<TabSqbUserInfos, String> qb = queryBuilder();
		try {
			Where<TabSqbUserInfos, String> where = qb.where();
			where.eq(TabSqbUserInfos.COL_USER_ID, userId);
			// Returns null when no row has this userId, the same as on an SQLException.
			tabSqbUserInfo = qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tabSqbUserInfo;
	}
	
    /**
     * 有多少条记录
     */
	public int queryCountAll() {
		QueryBuilder<TabSqbUserInfos, String> qb = queryBuilder();
        try {
            // Counts by loading every row and taking the list size; returns 0 on error.
            List<TabSqbUserInfos> lstTabs = qb.query();
            if(lstTabs != null) {
                return lstTabs.size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
	}
	
	public List<TabSqbUserInfos> queryAll() {
		QueryBuilder<TabSqbUserInfos, String> qb = queryBuilder();
        try {
            List<TabSqbUserInfos> lstTabs = qb.query();
            if(lstTabs != null) {
                return lstTabs;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
		// Null here means the query failed; an empty table gives an empty list.
		return null;
	}
	

}
