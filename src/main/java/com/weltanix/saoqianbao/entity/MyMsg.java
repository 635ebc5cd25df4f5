/*
 * Message read from JSON, with helpers that give a display name for its type and reformat its
 * time, and an inner class for a page of messages.
 */
package com.weltanix.saoqianbao.entity;

import com.google.gson.annotations.SerializedName;
import com.weltanix.saoqianbao.utils.StringUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyMsg implements Serializable {

    private static final long serialVersionUID = 816179156212494859L;

    @SerializedName("title")
    public String msgTitle;
    @SerializedName("content")
    public String msgContent;
    @SerializedName("type")
    public String msgType;
    @SerializedName("created")
    public String msgTime;
    @SerializedName("messageId")
    public String msgId;
    /**
     * This default stays in place when the JSON has no url.
     */
    @SerializedName("url")
    public String msgUrl = "http://m.app.example/";
    @SerializedName("isRead")
    public String isRead;
    
    public String msgCommary;
    public String msgDomain;

    public String getMsgTypeName() {
        // msgType must be non-null, since equals is called on it; a null throws
        // NullPointerException.
        if (msgType.equals("1")) {
            return "公告";
        } else if (msgType.equals("2")) {
            return "开奖";
        } else {
            return "其他";
        }
    }
    
    /**
     * Strings of 19 or more characters are parsed as yyyy-MM-dd HH:mm:ss and shown as yyyy年MM月dd日
     * HH:mm, which drops the seconds. parse reads from the start of the string, so trailing text
     * is ignored. Shorter, empty or unparseable values come back unchanged.
     */
    public String getMsgTime() {
        if(StringUtil.isNullOrEmpty(msgTime)) {
            return msgTime;
        } else if(msgTime.length() >= 19) {
            try {
                SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date time = serverFormat.parse(msgTime);
                SimpleDateFormat shownFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                return shownFormat.format(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return msgTime;
    }
    
    /**
     * Non-static inner class, so each instance belongs to an enclosing MyMsg; it holds one page of
     * messages and their totals.
     */
    public class MyMsgParent{
        
        @SerializedName("total_items")
        public String totalItms;
        @SerializedName("total_pages")
        public String totalPages;
        
        @SerializedName("items")
        public List<MyMsg> items;
    }
}
