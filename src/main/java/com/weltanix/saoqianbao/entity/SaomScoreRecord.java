/*
 * One page of scan-score records as Gson reads it: the record list plus total item and page
 * counts, kept as strings.
 */
package com.weltanix.saoqianbao.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaomScoreRecord {

	@SerializedName("total_items")
	public String totalItems;
	
	@SerializedName("total_pages")
	public String totalPages;
	
	@SerializedName("items")
	public List<SaomScore> saomScoreList;
}
