package com.valtavia.mediumspeedonlineschool.shop.bean;

import com.valtavia.mediumspeedonlineschool.http.bean.ImgResp;
import com.valtavia.mediumspeedonlineschool.pro.ProBean;

import java.util.List;

public class ProductDetailsBean extends ProBean {
    public String title;
    public double new_price;
    public int stock;
    public int see_sale_num;
    public String send_price;
    public String content;
    public List<ImgResp> imgarr;
}
