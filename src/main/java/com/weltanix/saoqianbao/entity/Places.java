/*
 * Plain place model; TabPlaces copies its three string fields but not id.
 */
package com.weltanix.saoqianbao.entity;

public class Places {
    
    public long id;
    
    public String placeId;
    public String placeName;
    public String parentPlaceId;

}
