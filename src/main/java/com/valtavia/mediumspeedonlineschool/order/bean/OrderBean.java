package com.valtavia.mediumspeedonlineschool.order.bean;

import com.valtavia.mediumspeedonlineschool.http.bean.LogisticsResp;
import com.valtavia.mediumspeedonlineschool.pro.ProBean;

import java.util.List;

public class OrderBean extends ProBean {
    public int id;
    public String order_number;
    public int order_type;
    public String create_date;
    public double pay_price;
    public double coupon_price;
    public double yue_price;
    public double send_price;
    public int pay_status;
    public long zfend_time;
    public String pay_time;
    public String close_time;
    public String end_time;
    public String order_user;
    public String order_mobile;
    public String address;
    public boolean isShowComment;
    public OrderStatusBean order_status_info;
    public List<LogisticsResp> wuliu_info;
    public List<OrderProductBean> product_list;

    public int getId() {
        return id;
    }

    public String getOrder_number() {
        return order_number;
    }

    public int getOrder_type() {
        return order_type;
    }

    public String getCreate_date() {
        return create_date;
    }

    public double getPay_price() {
        return pay_price;
    }

    public double getCoupon_price() {
        return coupon_price;
    }

    public double getYue_price() {
        return yue_price;
    }

    public double getSend_price() {
        return send_price;
    }

    public int getPay_status() {
        return pay_status;
    }

    public long getZfend_time() {
        return zfend_time;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getClose_time() {
        return close_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getOrder_user() {
        return order_user;
    }

    public String getOrder_mobile() {
        return order_mobile;
    }

    public String getAddress() {
        return address;
    }

    public boolean isShowComment() {
        return isShowComment;
    }

    public OrderStatusBean getOrder_status_info() {
        return order_status_info;
    }

    public List<LogisticsResp> getWuliu_info() {
        return wuliu_info;
    }

    public List<OrderProductBean> getProduct_list() {
        return product_list;
    }
}
