/*
 * Carries four string fields of a response item and lets it act directly as an XBanner item. The
 * banner takes its image source from qun_ewm_url and its caption from title through the two
 * interface methods, while qun_ewm and content are only carried as data.
 */
package com.valtavia.mediumspeedonlineschool.http.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;
import com.stx.xhb.androidx.entity.BaseBannerInfo;

public class ClassResp extends ProBean implements BaseBannerInfo {

    public String title;
    public String qun_ewm;
    public String content;
    public String qun_ewm_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQun_ewm() {
        return qun_ewm;
    }

    public void setQun_ewm(String qun_ewm) {
        this.qun_ewm = qun_ewm;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQun_ewm_url() {
        return qun_ewm_url;
    }

    public void setQun_ewm_url(String qun_ewm_url) {
        this.qun_ewm_url = qun_ewm_url;
    }

    @Override
    public Object getXBannerUrl() {
        return getQun_ewm_url();
    }

    @Override
    public String getXBannerTitle() {
        return getTitle();
    }
}
