/*
 * Holds one course list row as six public strings, prices included, with no conversion or checks.
 */
package com.valtavia.mediumspeedonlineschool.info;

public class OpenCourseListInfo {

    public String pay_price;
    public String agent_price;
    public String type_title;
    public String create_time;
    public String title;
    public String nickname;

}
