/*
 * Holds one refund response as public fields with no methods, so every value is read and written
 * directly and stays null, 0 or 0.0 until assigned.
 */
package com.valtavia.mediumspeedonlineschool.order.bean;

import com.valtavia.mediumspeedonlineschool.shop.bean.ProductBean;

public class OrderRefundResp {
    public int id;
    public int order_id;
    public int product_id;

    public int order_listid;
    public String order_number;
    public int num;
    public double send_price;
    public double yue_price;
    public int type;

    public int uid;

    public ProductBean info_json; //商品信息
    public int status;
    public int refund_status;
    public double pay_price;
    public String remark;

    public String kuaidi_company;
    public String kuaidi_hao;
    public String update_time;

    public String refund_time;
    public String create_date;
    public double new_price;
    public double refund_price; //退款金额
    public String create_time;

    public int apply_type;
    public String reason;
    public String content;
    /**
     * A plain String here, unlike the List<ImgResp> imgarr in OrderRefundDetailsBean, so code
     * moving data between the two beans must convert it.
     */
    public String imgarr;

    public int chuli_status;//售后状态
    public int reason_id;
    public String check_time;
    public String wxrefund_result;
    /**
     * after_info and after_status share a type but are separate references, so setting one leaves
     * the other untouched.
     */
    public OrderStatusBean after_info;
    public OrderStatusBean after_status;
    public double apply_price;

}
