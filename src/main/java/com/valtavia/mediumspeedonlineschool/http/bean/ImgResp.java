/*
 * One image of a comment's imgarr list: an id and the URL that getImgurl returns.
 */
package com.valtavia.mediumspeedonlineschool.http.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;

public class ImgResp extends ProBean {
    public int img_id;
    public String imgurl;

    public String getImgurl() {
        return imgurl;
    }
}
