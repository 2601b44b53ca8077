/*
 * Coupons grouped by the date they were received, with get_date on each group and its coupons in
 * son_list. val is a String here, unlike CouponInfo's Double, so it cannot be added up without
 * parsing.
 */
package com.valtavia.mediumspeedonlineschool.info;

import com.google.gson.annotations.SerializedName;
import com.valtavia.mediumspeedonlineschool.pro.ProBean;

import java.util.ArrayList;

public class MyCouponInfo extends ProBean {

    @SerializedName("get_date")
    public String getDate;
    @SerializedName("son_list")
    public ArrayList<SonListDTO> sonList;

    public static class SonListDTO extends ProBean {
        @SerializedName("val")
        public String val;
        @SerializedName("title")
        public String title;
        @SerializedName("end_time")
        public String endTime;
    }
}
