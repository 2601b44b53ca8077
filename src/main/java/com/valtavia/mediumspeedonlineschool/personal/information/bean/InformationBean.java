package com.valtavia.mediumspeedonlineschool.personal.information.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;

// uid and filePath are only set for files saved offline (FileDBManage).
public class InformationBean extends ProBean {
    public int id;
    public int uid;
    public String title;
    public String create_time;
    public String imgurl;
    public String icon;
    public int typeid;
    public String type_title;
    public String type_icon;
    public String content;
    public boolean isDownload;
    public String filePath;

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
