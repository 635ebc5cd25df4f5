/*
 * Maps one user to a table row keyed by col_user_id. The daoClass setting makes ORMLite use
 * DaoUserinfo for it, and DaoUserinfo.insert builds rows from UserInfos models through the copy
 * constructor.
 */
package com.weltanix.saoqianbao.db.dto;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.weltanix.saoqianbao.db.dao.DaoUserinfo;
import com.weltanix.saoqianbao.entity.UserInfos;

@SuppressWarnings("serial")
@DatabaseTable(tableName = TabSqbUserInfos.TABLE_NAME, daoClass = DaoUserinfo.class)
public class TabSqbUserInfos extends OrmDto {

    protected static final String TABLE_NAME = "user_infos";
    // 表字段
    public static final String COL_ID = "col_id";
    public static final String COL_USER_ID = "col_user_id";
    private static final String COL_USER_NAME = "col_user_name";
    private static final String COL_USER_MOBILE = "col_user_mobile";
    private static final long serialVersionUID = 6996229824025899501L;
    
    /**
     * Primary key, so createOrUpdate treats rows with the same userId as one user.
     */
    @DatabaseField(dataType = DataType.STRING, columnName = TabSqbUserInfos.COL_USER_ID, id = true)
    public String userId;
    @DatabaseField(dataType = DataType.STRING, columnName = TabSqbUserInfos.COL_USER_NAME)
    public String userName;
    @DatabaseField(dataType = DataType.STRING, columnName = TabSqbUserInfos.COL_USER_MOBILE)
    public String userMobile;

    /**
     * ORMLite needs this no-argument constructor to create rows when reading.
     */
    public TabSqbUserInfos() {
    }

    public TabSqbUserInfos(UserInfos userInfo) {
        if(userInfo != null) {
            userId = userInfo.userId;
            // The nickname and phone of UserInfos are stored as userName and userMobile; a null
            // userInfo leaves all three fields null.
            userName = userInfo.userNickName;
            userMobile = userInfo.userPhone;
        }
    }
}
