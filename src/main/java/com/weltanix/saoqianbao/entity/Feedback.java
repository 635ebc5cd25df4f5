/*
 * One feedback entry from JSON with its reply, plus a helper that builds an HTML-style title from
 * the type and the time.
 */
package com.weltanix.saoqianbao.entity;

import com.google.gson.annotations.SerializedName;
import com.weltanix.saoqianbao.utils.TimeUtil;

import java.io.Serializable;

public class Feedback implements Serializable {

    private static final long serialVersionUID = -6235138225561962342L;
    
    @SerializedName("type")
    public int fbType;
    @SerializedName("content")
    public String fbContent;
    @SerializedName("created")
    public String fbDate = "";
    @SerializedName("reply")
    public String replyContent;
    @SerializedName("suggestionId")
    public String suggestionId;
    
    /**
     * Types 1 to 3 get a green bracketed label and any other type gets none; the text from
     * TimeUtil.getFormatYMDHM(fbDate) follows in every case.
     */
    public String getFBTypeTile() {
        String title = "";
        if(fbType == 1) {
            title += "<font color=#A3D900>【其他需求】 </font>";
        } else if(fbType == 2) {
            title += "<font color=#A3D900>【问题反馈】 </font> ";
        } else if(fbType == 3) {
            title += "<font color=#A3D900>【功能意见】  </font>";
        }
        title += TimeUtil.getFormatYMDHM(fbDate);
        
        return title;
    }
    
   

}
