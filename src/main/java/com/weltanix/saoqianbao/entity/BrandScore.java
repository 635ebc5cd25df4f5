/*
 * Brand entry with its logo and its score or grade details, read from JSON through SerializedName
 * keys, plus fields without a key such as imgResId, isVacancy and isShow.
 */
package com.weltanix.saoqianbao.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BrandScore implements Serializable {

    private static final long serialVersionUID = 1L;
    
    @SerializedName("brandId")
    public String  brandId = "";
    
    /**
     * JSON name fills brandName while JSON brandName fills brandName2, so the two can differ.
     */
    @SerializedName("name")
    public String  brandName = "";

    @SerializedName("brandName")
    public String  brandName2 = "";
    
    @SerializedName("logo")
    public String  brandLogoUrl = "";
    
    public String  brandLogoDomain;
    
    public int     imgResId = 0;
    
    public String  brandLevel;
    
    public String  brandLevelScore;

    /**
     * Flags and scores are kept as strings, starting at "0".
     */
    @SerializedName("isSqb")
    public String          isSqb = "0";//为"1"表示爽钱包

    @SerializedName("grade")
    public String  grade = "0";//是否有等级

    @SerializedName("pointTotal")
    public String pointTotal = "0";//当前分数
    
    @SerializedName("isMaxGrade")
    public String isMaxGrade = "0";//是否最高等级
    

    @SerializedName("award")
    public String award = "0";//获赠积分
    
    @SerializedName("awardNext")
    public String awardNext = "0";//获赠积分

    @SerializedName("pointEnd")
    public String pointEnd="0";
    
    @SerializedName("gradeId")
    public String gradeId="";
    
    @SerializedName("from")
    public String from = "0";
    
    @SerializedName("to")
    public String to = "0";
    
    public boolean isVacancy = false;//true添加品牌图标，false品牌图标
    public boolean isShow=true;//true显示，false不显示，用于3个或5个分数是否显示控制
}
