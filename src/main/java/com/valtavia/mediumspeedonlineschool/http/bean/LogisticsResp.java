/*
 * One logistics step, a time and its text; OrderLogisticsAct parses a list of these from a reply's
 * data.
 */
package com.valtavia.mediumspeedonlineschool.http.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;

public class LogisticsResp extends ProBean {
    public String ftime;
    public String context;

    public String getContext() {
        return context;
    }
}
