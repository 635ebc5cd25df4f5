/*
 * Plain holder for one entry: a name, prompt text, icon id, index, message flag and the related
 * UserInfos.
 */
package com.weltanix.saoqianbao.entity;

public class MyAccountItem {

    public String functinName ="";
    public boolean isMsg = false;
    public String  textPrompt = "";
    public int iconId;
    public int index;
    
    public UserInfos userInfos;
}
