package com.valtavia.mediumspeedonlineschool.wxapi;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;

/**
 * WeChat OAuth access token reply (held by WXEntryActivity, no field read).
 */
public class WXAccessTokenEntity extends ProBean {
}
