/*
 * Holds one entry's settings as public fields with no behavior. content is typed Object, so its
 * runtime type depends on what fills it, and callers must check it before casting.
 */
package com.valtavia.mediumspeedonlineschool.info;

public class OpenQuestionInfo {

    public Integer status;
    public Integer agent_scale;
    public Integer days;
    public String icon;
    public Integer id;
    public Object content;
    public String egname;
    public String price;
    public Integer level;
    public Integer pid;
    public String update_time;
    public Integer page_type;
    public String agent_price;
    public String title;
    public Integer sort;
    public String create_time;
}
