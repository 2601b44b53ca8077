package com.valtavia.mediumspeedonlineschool.shop.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;

public class AddressBean extends ProBean {
    public int id;
    public int uid;
    public int province_id;
    public int city_id;
    public int county_id;
    public String address;
    public String username;
    public String mobile;
    public String xx_address;
    public int is_default;
    public boolean isSelect;
}
