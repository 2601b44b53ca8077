package com.valtavia.mediumspeedonlineschool.order.bean;

import android.graphics.Color;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;

public class OrderStatusBean extends ProBean {
    public int status;
    public String msg2;
    public String msg3;

    public int getStatus() {
        return status;
    }

    public String getMsg2() {
        return msg2;
    }

    public String getMsg3() {
        return msg3;
    }

    // Colours as on the order details page: closed black, unpaid red, other statuses blue.
    public int getProductTextColorByStatus() {
        if (status == -1) {
            return Color.parseColor("#000000");
        }
        if (status == 1) {
            return Color.parseColor("#E54535");
        }
        return Color.parseColor("#2B56D9");
    }
}
