/*
 * A code with its creation time, a list of info lines and an isOpen flag.
 */
package com.valtavia.mediumspeedonlineschool.http.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;

import java.util.List;

public class ExchangeResp extends ProBean {
    public String code;
    public String create_time;
    public List<String> info;
    public boolean isOpen;
}
