package com.valtavia.mediumspeedonlineschool.shop.bean;

import com.valtavia.mediumspeedonlineschool.course.bean.CourseXSBean;
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp;
import com.valtavia.mediumspeedonlineschool.http.bean.TeacherResp;
import com.valtavia.mediumspeedonlineschool.pro.ProBean;

import java.util.List;

// A shop product; as an order line's info_json it also carries the bought course's fields.
public class ProductBean extends ProBean {
    public int id;
    public String title;
    public String imgurl;
    public double new_price;
    public double price;
    public int num;
    public int sale_num;
    public int kc_status;
    public int buy_number;
    public int hour;
    public List<BrandResp> lable;
    public List<TeacherResp> js_list;
    public CourseXSBean xs_info;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public double getNew_price() {
        return new_price;
    }

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public int getKc_status() {
        return kc_status;
    }

    public int getBuy_number() {
        return buy_number;
    }

    public int getHour() {
        return hour;
    }

    public List<BrandResp> getLable() {
        return lable;
    }

    public List<TeacherResp> getJs_list() {
        return js_list;
    }

    public CourseXSBean getXs_info() {
        return xs_info;
    }
}
