/*
 * One feedback entry: type title, text, creation time, review status and reason, and images as
 * ImgarrDTO items that hold only a URL.
 */
package com.valtavia.mediumspeedonlineschool.info;

import com.google.gson.annotations.SerializedName;
import com.valtavia.mediumspeedonlineschool.pro.ProBean;

import java.util.List;

public class FeedBackInfo extends ProBean {

    @SerializedName("type_title")
    public String typeTitle;
    @SerializedName("content")
    public String content;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("check_status")
    public Integer checkStatus;
    @SerializedName("check_reason")
    public String checkReason;
    @SerializedName("imgarr")
    public List<ImgarrDTO> imgarr;

    public static class ImgarrDTO extends ProBean {
        @SerializedName("imgurl")
        public String imgurl;
    }
}
