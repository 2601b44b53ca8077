/*
 * A test's title with its remain_time held as a long.
 */
package com.valtavia.mediumspeedonlineschool.info;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;

public class TestInfo extends ProBean {

    public String title;
    public long remain_time;
}
