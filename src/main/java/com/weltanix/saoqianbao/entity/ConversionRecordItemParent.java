/*
 * One page of exchange records from JSON, with the page and item totals carried as strings.
 */
package com.weltanix.saoqianbao.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConversionRecordItemParent {

    /**
     * 兑换记录集合
     */
    @SerializedName("items")
    public List<ConversionRecordItem>   conversionRecordList;
    @SerializedName("total_pages")
    public String totalPages;
    @SerializedName("total_items")
    public String totalItems;

}
