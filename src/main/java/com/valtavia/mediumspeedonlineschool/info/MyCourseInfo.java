/*
 * Maps one course record from JSON through Gson. Each annotated field is filled from the key named
 * in its @SerializedName, and the two nested arrays become lists of LableDTO and JsListDTO.
 * Numeric fields are boxed Integer, so a key missing from the JSON leaves them null rather than 0.
 */
package com.valtavia.mediumspeedonlineschool.info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyCourseInfo {

    @SerializedName("content")
    public String content;
    @SerializedName("return_id")
    public Integer returnId;
    @SerializedName("type1")
    public Integer type1;
    /**
     * start_time maps to an Integer while end_time maps to a String, so a non-numeric start_time
     * value makes Gson throw during parsing.
     */
    @SerializedName("start_time")
    public Integer startTime;
    @SerializedName("material")
    public String material;
    @SerializedName("hour")
    public Integer hour;
    @SerializedName("guarantee")
    public String guarantee;
    @SerializedName("uid")
    public Integer uid;
    @SerializedName("number")
    public Integer number;
    @SerializedName("type2")
    public Integer type2;
    @SerializedName("imgurl")
    public String imgurl;
    @SerializedName("price")
    public String price;
    public int course_status;
    @SerializedName("cid")
    public Integer cid;
    @SerializedName("flag")
    public String flag;
    @SerializedName("pid")
    public Integer pid;
    @SerializedName("service")
    public String service;
    @SerializedName("id")
    public Integer id;
    @SerializedName("type")
    public Integer type;
    @SerializedName("sort")
    public Integer sort;
    @SerializedName("days")
    public Integer days;
    /**
     * Also has no annotation, so it is read only from a key spelled exactly expire_title.
     */
    public String expire_title;
    @SerializedName("lable")
    public List<LableDTO> lable;
    @SerializedName("js_list")
    public List<JsListDTO> jsList;

    @SerializedName("status")
    public Integer status;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("update_time")
    public String updateTime;
    @SerializedName("buy_number")
    public Integer buyNumber;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("title")
    public String title;
    @SerializedName("icon")
    public Integer icon;


    /**
     * Element type of the lable array; each entry carries only an id and a title.
     */
    public static class LableDTO {
        @SerializedName("id")
        public Integer id;
        @SerializedName("title")
        public String title;


    }

    /**
     * Element type of the js_list array. Its own lable field is a single String, unlike the outer
     * lable, which is a list.
     */
    public static class JsListDTO {
        @SerializedName("icon")
        public Integer icon;
        @SerializedName("lab_title")
        public String labTitle;
        @SerializedName("imgurl")
        public String imgurl;
        @SerializedName("lable")
        public String lable;
        @SerializedName("id")
        public Integer id;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
    }
}
