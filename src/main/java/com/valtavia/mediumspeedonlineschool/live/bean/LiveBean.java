/*
 * One entry of a live list: title, images, teacher, viewer count, price, date, start and end
 * times, and an int status.
 */
package com.valtavia.mediumspeedonlineschool.live.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;

public class LiveBean extends ProBean {
    public int id;
    public String title;
    public String imgurl;
    public String icon;
    public String teacher;
    public int look_num;
    public double new_price;
    public String open_date;
    public String start_time;
    public String over_time;
    public int status;
}
