/*
 * Banner entry: as BaseBannerInfo, it hands the banner its imgurl as the image source and its
 * title as the caption.
 */
package com.valtavia.mediumspeedonlineschool.http.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;
import com.stx.xhb.androidx.entity.BaseBannerInfo;

public class BannerResp extends ProBean implements BaseBannerInfo {

    public int id;
    public String title;
    public String icon;
    public String imgurl;
    public int linktype;
    public String url;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    @Override
    public Object getXBannerUrl() {
        return getImgurl();
    }

    @Override
    public String getXBannerTitle() {
        return title;
    }
}
