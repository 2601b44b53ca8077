/*
 * Holds one item shown for commenting: the comment type, return id and order id, the item's title,
 * image, count and price, and course details such as labels, teachers, buy count, class hours and
 * a CourseXSBean. The fields are public with plain getters and setters. The two list getters
 * differ: they create an empty list on first read, so callers can iterate over or add to them
 * without null checks.
 */
package com.valtavia.mediumspeedonlineschool.http.bean;

import com.valtavia.mediumspeedonlineschool.course.bean.CourseXSBean;
import com.valtavia.mediumspeedonlineschool.pro.ProBean;

import java.util.ArrayList;
import java.util.List;

public class CommentItemResp extends ProBean {
    public int commentType;
    public int commentReturnId;
    public int commentOrderId;
    public String itemTitle;
    public String itemImgUrl;
    public int itemNum;
    public double itemPrice;
    public List<BrandResp> courseLabelList;
    public List<TeacherResp> courseTeacherList;
    public int courseBuyNum;
    public int courseClassHour;
    public CourseXSBean courseXSBean;

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public int getCommentReturnId() {
        return commentReturnId;
    }

    public void setCommentReturnId(int commentReturnId) {
        this.commentReturnId = commentReturnId;
    }

    public int getCommentOrderId() {
        return commentOrderId;
    }

    public void setCommentOrderId(int commentOrderId) {
        this.commentOrderId = commentOrderId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemImgUrl() {
        return itemImgUrl;
    }

    public void setItemImgUrl(String itemImgUrl) {
        this.itemImgUrl = itemImgUrl;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(double itemPrice) {
        this.itemPrice = itemPrice;
    }

    public List<BrandResp> getCourseLabelList() {
        // Replaces a null list with a new empty ArrayList and stores it. Later reads return that
        // same list, and items added to it stay on this object. A non-null list from the setter is
        // returned unchanged.
        if(this.courseLabelList == null) this.courseLabelList = new ArrayList<>();
        return courseLabelList;
    }

    /**
     * Accepts null, and the next getCourseLabelList call then replaces it with an empty list.
     */
    public void setCourseLabelList(List<BrandResp> courseLabelList) {
        this.courseLabelList = courseLabelList;
    }

    public List<TeacherResp> getCourseTeacherList() {
        // Follows the same rule as the label list: a null teacher list becomes a stored empty
        // ArrayList on first read.
        if(this.courseTeacherList == null) this.courseTeacherList = new ArrayList<>();
        return courseTeacherList;
    }

    public void setCourseTeacherList(List<TeacherResp> courseTeacherList) {
        this.courseTeacherList = courseTeacherList;
    }

    public int getCourseBuyNum() {
        return courseBuyNum;
    }

    public void setCourseBuyNum(int courseBuyNum) {
        this.courseBuyNum = courseBuyNum;
    }

    public int getCourseClassHour() {
        return courseClassHour;
    }

    public void setCourseClassHour(int courseClassHour) {
        this.courseClassHour = courseClassHour;
    }

    /**
     * Unlike the list getters, this creates no default, so callers get null when no CourseXSBean
     * was set.
     */
    public CourseXSBean getCourseXSBean() {
        return this.courseXSBean;
    }

    public void setCourseXSBean(CourseXSBean courseXSBean) {
        this.courseXSBean = courseXSBean;
    }
}
