/*
 * Teacher entry of a course's js_list: name, label title, image, description and coloured labels.
 */
package com.valtavia.mediumspeedonlineschool.http.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;

import java.util.List;

public class TeacherResp extends ProBean {
    public String title;
    public String lab_title;
    public String imgurl;
    public String content;
    public List<LabelListBean> labelList;

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getContent() {
        return content;
    }

    public List<LabelListBean> getLabelList() {
        return labelList;
    }

    public static class LabelListBean extends ProBean {
        public String labelTitle;
        /**
         * labelColor is kept as a String; turning it into a colour is left to whoever reads it.
         */
        public String labelColor;

        public String getLabelTitle() {
            return labelTitle;
        }

        public String getLabelColor() {
            return labelColor;
        }
    }
}
