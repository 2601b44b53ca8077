/*
 * General list item: a title with icon and image, a parent pid with its title, counts and an
 * isSelect flag. CourseBean uses it for its label, material, service and guarantee lists, and
 * getPickerViewText shows the title in a picker.
 */
package com.valtavia.mediumspeedonlineschool.http.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;
import com.wt.weiutils.contrarywind.interfaces.IPickerViewData;

public class BrandResp extends ProBean implements IPickerViewData {

    public int id;
    public int uid;
    public String title;
    public String icon;
    public String imgurl;
    public String hot_name;
    public int pid;
    public String pid_title;
    public int count;
    public int dataNum;
    /**
     * isSelect has no accessors and is read and written directly.
     */
    public boolean isSelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    @Override
    public String getPickerViewText() {
        return getTitle();
    }
}
