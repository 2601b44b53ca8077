/*
 * Details of one live session; live_status, free_status, buy_status and is_yuyue are ints compared
 * as numbers, not booleans.
 */
package com.valtavia.mediumspeedonlineschool.live.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;

public class LiveDetails extends ProBean {
    public int id;
    public String title;
    public String imgurl;
    public String teacher;
    public int look_num;
    public int yuyue_num;
    public int is_yuyue;
    public String zb_brief;
    public double new_price;
    public int live_status;
    public int free_status;
    public int buy_status;
}
