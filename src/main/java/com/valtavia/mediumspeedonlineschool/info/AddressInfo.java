/*
 * A shipping address whose @SerializedName annotations map snake_case keys onto camelCase fields.
 * The numeric fields are boxed Integer, so Gson leaves a missing key as null rather than 0, and
 * unboxing such a field throws NullPointerException.
 */
package com.valtavia.mediumspeedonlineschool.info;

import com.google.gson.annotations.SerializedName;
import com.valtavia.mediumspeedonlineschool.pro.ProBean;

public class AddressInfo extends ProBean {

    @SerializedName("id")
    public Integer id;
    @SerializedName("username")
    public String username;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("province_id")
    public Integer provinceId;
    @SerializedName("city_id")
    public Integer cityId;
    @SerializedName("county_id")
    public Integer countyId;
    @SerializedName("pro_zone")
    public String proZone;
    @SerializedName("address")
    public String address;
    @SerializedName("xx_address")
    public String xxAddress;
    @SerializedName("is_default")
    public Integer isDefault;
}
