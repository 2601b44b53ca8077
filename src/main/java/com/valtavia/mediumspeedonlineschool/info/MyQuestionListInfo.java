/*
 * Holds one question list entry as public fields with no behavior.
 */
package com.valtavia.mediumspeedonlineschool.info;

public class MyQuestionListInfo {

    public String expire_title;

    public Integer return_id;
    public Integer uid;
    public String imgurl;
    public Integer count;
    public Integer cid;
    public Integer id;
    public Integer do_number;
    public String title;
    public String create_time;
    public Integer correct;
    public String start_time;
    public String end_time;
    public Integer p_correct;
    public Integer type;
    /**
     * The ids and counters above are boxed Integer and may be null, while status and topic_status
     * are int and read 0 until set.
     */
    public int status;
    public int topic_status;
}
