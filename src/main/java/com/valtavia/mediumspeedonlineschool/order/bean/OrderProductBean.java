package com.valtavia.mediumspeedonlineschool.order.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;
import com.valtavia.mediumspeedonlineschool.shop.bean.ProductBean;

public class OrderProductBean extends ProBean {
    public int id;
    public int order_id;
    public int product_id;
    public String product_title;
    public int num;
    public double new_price;
    public double pay_price;
    public int is_comment;
    public SonBuyafterInfoBean son_buyafter_info;
    public ProductBean info_json;

    public int getId() {
        return id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public double getPay_price() {
        return pay_price;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public SonBuyafterInfoBean getSon_buyafter_info() {
        return son_buyafter_info;
    }

    public ProductBean getInfo_json() {
        return info_json;
    }

    public static class SonBuyafterInfoBean extends ProBean {
        public int after_status;
        public String msg2;

        public int getAfter_status() {
            return after_status;
        }
    }
}
