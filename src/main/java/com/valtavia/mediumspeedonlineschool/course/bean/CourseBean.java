/*
 * Data holder for one course: price figures, duration, sale counts, start and end times, the
 * user's purchase and comment state, and nested lists of labels, teachers, materials, services,
 * guarantees and chapters. All fields are public and mutable, and the getters only return them.
 * agent_price, number, end_time_strtotime and question2 have no getter and are read directly.
 */
package com.valtavia.mediumspeedonlineschool.course.bean;

import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp;
import com.valtavia.mediumspeedonlineschool.http.bean.TeacherResp;
import com.valtavia.mediumspeedonlineschool.pro.ProBean;

import java.util.List;

public class CourseBean extends ProBean {
    public int id;
    public String title;
    public String imgurl;
    /**
     * Prices are doubles, so sums can carry binary rounding: 0.1 + 0.2 gives 0.30000000000000004.
     */
    public double price;
    public double agent_price;
    public int days;
    public int hour;
    public int number;
    public int buy_number;
    public String start_time;
    public String end_time;
    public long end_time_strtotime;
    public String content;
    public int order_id;
    /**
     * is_buy is an int while is_comment is a boolean, so a purchase check compares against a
     * number rather than testing a flag.
     */
    public int is_buy;
    public boolean is_comment;
    public int question2;
    public boolean isBuyQuestion;
    public boolean isCloseQuestion;
    public CourseXSBean xs_info;
    /**
     * lable, material, service and guarantee share the BrandResp element type and are told apart
     * only by which field holds them.
     */
    public List<BrandResp> lable;
    public List<TeacherResp> js_list;
    public List<BrandResp> material;
    public List<BrandResp> service;
    public List<BrandResp> guarantee;
    public List<CourseChapterBean> question_list;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public double getPrice() {
        return price;
    }

    public int getDays() {
        return days;
    }

    public int getHour() {
        return hour;
    }

    public int getBuy_number() {
        return buy_number;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getContent() {
        return content;
    }

    public int getOrder_id() {
        return order_id;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public boolean getIs_comment() {
        return is_comment;
    }

    public boolean isBuyQuestion() {
        return isBuyQuestion;
    }

    public boolean isCloseQuestion() {
        return isCloseQuestion;
    }

    public CourseXSBean getXs_info() {
        return xs_info;
    }

    public List<BrandResp> getLable() {
        return lable;
    }

    public List<TeacherResp> getJs_list() {
        return js_list;
    }

    public List<BrandResp> getMaterial() {
        return material;
    }

    public List<BrandResp> getService() {
        return service;
    }

    public List<BrandResp> getGuarantee() {
        return guarantee;
    }

    public List<CourseChapterBean> getQuestion_list() {
        return question_list;
    }
}
