/*
 * Named group of strings read from JSON, with the name under key name and the list under key data.
 */
package com.weltanix.saoqianbao.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BuyAdress {

    @SerializedName("data")
    public List<String> buyAdList;
    
    @SerializedName("name")
    public String buyAdType;
}
