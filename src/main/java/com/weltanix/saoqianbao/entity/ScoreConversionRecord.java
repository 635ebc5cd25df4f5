/*
 * Groups conversion items with summary totals, all held as plain strings and with no JSON name
 * mappings.
 */
package com.weltanix.saoqianbao.entity;

import java.util.List;

public class ScoreConversionRecord {

	public String surplusScore;
	
	public String shouldConversionCash;
	
	public String getTotalScore;
	
	public List<ScoreConversionRecordItem> scoreConversionRecordItemList;
}
