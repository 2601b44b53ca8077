/*
 * Holds one record as public fields on top of ProBean, with two OrderStatusBean references,
 * after_status and order_status. Only imgarr and order_status have getters, so every other value
 * is read and written directly.
 */
package com.valtavia.mediumspeedonlineschool.order.bean;

import com.valtavia.mediumspeedonlineschool.http.bean.ImgResp;
import com.valtavia.mediumspeedonlineschool.pro.ProBean;

import java.util.ArrayList;
import java.util.List;

//售后单内容
public class OrderRefundDetailsBean extends ProBean {
    public OrderStatusBean after_status;
    public OrderStatusBean order_status;

    public int buyafter_id;
    public int chuli_status;
    public String content;
    public String create_date;
    public int id;
    public  List<ImgResp> imgarr;
    public String check_time;
    public int num;
    public int order_id;

    public int order_listid;

    public String order_number;
    public String remark;
    public double send_price;

    public int status;
    public String update_time;
    public double yue_price;
    public int apply_type;
    public String apply_type_title;

    public int product_id;
    public double refund_price;
    public int refund_status;
    public String refund_time;

    /**
     * These four start as empty strings, so they stay non-null unless something assigns null to
     * them.
     */
    public String mail_time = "";
    public String rece_time = "";
    public String dk_time = "";
    public String close_time = "";

    public String reason;
    public String wxrefund_result;
    public int type;
    public int uid;
    public double apply_price;

    public String reason_type;
    public String nickname;
    public String check_date;
    public String kuaidi_hao;

    public String kuaidi_company;
    public String check_reason;
    public String create_time;
    public int reason_id;



    /**
     * When imgarr is null, returns a fresh empty ArrayList without storing it, so items added to
     * that list are lost. When imgarr is non-null, it must be an ArrayList, or the cast throws
     * ClassCastException.
     */
    public ArrayList<ImgResp> getImgarr() {
        if(imgarr==null)return new ArrayList<>();
        return (ArrayList<ImgResp>) imgarr;
    }


    public OrderStatusBean getOrder_status() {
        return order_status;
    }
}
