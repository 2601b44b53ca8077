package com.valtavia.mediumspeedonlineschool.shop.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;

public class CarBean extends ProBean {
    public int car_id;
    public int id;
    public String title;
    public String imgurl;
    public String new_price;
    public int num;
    public int stock;
    public int kc_status;
    public boolean isSelect;
}
