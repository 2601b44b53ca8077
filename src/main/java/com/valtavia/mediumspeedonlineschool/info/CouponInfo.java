/*
 * A coupon with id, title, value and end time mapped by @SerializedName, plus an isSelect flag.
 */
package com.valtavia.mediumspeedonlineschool.info;

import com.google.gson.annotations.SerializedName;
import com.valtavia.mediumspeedonlineschool.pro.ProBean;

public class CouponInfo extends ProBean {

    @SerializedName("id")
    public Integer id;
    @SerializedName("title")
    public String title;
    @SerializedName("val")
    public Double val;
    @SerializedName("end_time")
    public String endTime;
    public boolean isSelect;

    public Integer getId() {
        return id;
    }

    public Double getVal() {
        return val;
    }
}
