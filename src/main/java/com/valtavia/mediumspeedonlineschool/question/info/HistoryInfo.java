/*
 * Holds one practice record: ids, start and end times, counts of right and wrong answers, score,
 * accuracy and the answered topics, with field names that keep the snake_case keys of the sample.
 */
package com.valtavia.mediumspeedonlineschool.question.info;

public class HistoryInfo {

    /**
     * id : 1
     * uid : 7
     * type : 1
     * chapter_id : 2
     * end_time : 1698223510
     * status : 2
     * create_date : 2023-10-02
     * error_num : 0
     * success_num : 4
     * start_time : 1698223510
     * score : 0
     * comp_status : 1
     * accuracy : 100
     * end_date : 2023-10-02
     * topic_list : {"1":"A","2":"A","3":"A","4":"A"}
     * duration : 00  ： 00  ： 02
     */

    public Integer id;
    public Integer uid;
    public Integer type;
    public Integer chapter_id;
    public Integer end_time;
    public Integer status;
    public String create_date;
    public Integer error_num;
    public Integer success_num;
    public Integer start_time;
    public double score;
    public Integer comp_status;
    /**
     * accuracy and duration are Strings here, not numbers, so any arithmetic on them needs a parse
     * first.
     */
    public String accuracy;
    public String end_date;
    public String topic_list;
    public String duration;

}
