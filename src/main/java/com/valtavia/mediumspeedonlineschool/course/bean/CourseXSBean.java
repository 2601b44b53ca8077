/*
 * Carries three values: an int flag, a double price and a long remaining time. Each field is
 * public and also has a plain getter and setter, so direct access and the accessors read and write
 * the same value.
 */
package com.valtavia.mediumspeedonlineschool.course.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;

public class CourseXSBean extends ProBean {

    public int is_xs;
    public double xs_price;
    public long surplus_time;

    public int getIs_xs() {
        return is_xs;
    }

    public void setIs_xs(int is_xs) {
        this.is_xs = is_xs;
    }

    public double getXs_price() {
        return xs_price;
    }

    public void setXs_price(double xs_price) {
        this.xs_price = xs_price;
    }

    public long getSurplus_time() {
        return surplus_time;
    }

    public void setSurplus_time(long surplus_time) {
        this.surplus_time = surplus_time;
    }
}
