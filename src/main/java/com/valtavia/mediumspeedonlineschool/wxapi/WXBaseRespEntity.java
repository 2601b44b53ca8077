package com.valtavia.mediumspeedonlineschool.wxapi;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;

/**
 * WeChat sign-in response (SendAuth.Resp copied through Gson): the authorisation code.
 */
public class WXBaseRespEntity extends ProBean {

    public String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
