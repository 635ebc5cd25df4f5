/*
 * Maps one place to a row of its table, with placeId as primary key and a parent id column that
 * links a place to its parent. The daoClass setting makes ORMLite hand out DaoPlaces for this
 * table, and the copy constructor fills a row from a Places model.
 */
package com.weltanix.saoqianbao.db.dto;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.weltanix.saoqianbao.db.dao.DaoPlaces;
import com.weltanix.saoqianbao.entity.Places;

@SuppressWarnings("serial")
@DatabaseTable(tableName = TabPlaces.TABLE_NAME, daoClass = DaoPlaces.class)
public class TabPlaces extends OrmDto {

	protected static final String TABLE_NAME = "user_places";

	// 表字段
	public static final String COL_PLACE_ID = "col_place_id";
	public static final String COL_PLACE_NAME = "col_place_name";

	// 如果有1级父地点
	public static final String COL_PARENT_PLACE_ID = "col_parent_place_id";

	private static final long serialVersionUID = 4521753591562720366L;

	@DatabaseField(dataType = DataType.STRING, columnName = TabPlaces.COL_PLACE_ID, id = true)
	public String placeId;
	@DatabaseField(dataType = DataType.STRING, columnName = TabPlaces.COL_PLACE_NAME)
	public String placeName;
	@DatabaseField(dataType = DataType.STRING, columnName = TabPlaces.COL_PARENT_PLACE_ID)
	public String parentPlaceId;

	/**
	 * ORMLite needs this no-argument constructor to build rows read from the database.
	 */
	public TabPlaces() {
	}
	
	public TabPlaces(Places place) {
		// A null place leaves every column null.
		if(place != null) {
			this.placeId = place.placeId;
			this.placeName = place.placeName;
			this.parentPlaceId = place.parentPlaceId;
		}
	}
}
