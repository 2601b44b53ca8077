/*
 * A feedback category: a boxed id and its title.
 */
package com.valtavia.mediumspeedonlineschool.info;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;

public class FeedBackTypeInfo extends ProBean {

    public Integer id;
    public String title;
}
