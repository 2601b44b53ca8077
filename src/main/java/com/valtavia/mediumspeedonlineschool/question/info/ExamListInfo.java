/*
 * Describes one exam paper in a list, read through Gson: the title, timing and scoring fields,
 * counters, and a topic_list of TopicListDTO groups. The class and its nested type implement
 * Serializable, so a whole entry can be handed on by Java serialization.
 */
package com.valtavia.mediumspeedonlineschool.question.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ExamListInfo implements Serializable {

    /**
     * title : 同步练习
     * chapter_id : 48
     * create_time : 1671251147
     * sort : 6
     * id : 128
     * duration : 10
     * score : 100
     * status : 1
     * do_number : 1
     * qualified_score: 100
     * lately_score : 0
     * topic_list : [{"topic_id":"33_34_35_36_37_38_39","score":"2","tm_type":"4"},{"topic_id":"1_2_3","score":"2","tm_type":""},{"topic_id":"4_5_6_7_8_9","score":"2","tm_type":""},{"topic_id":"10_11_12_13_14_15_16","score":"2","tm_type":""},{"topic_id":"17","score":"4","tm_type":""},{"topic_id":"19_20_21_22","score":"1","tm_type":""},{"topic_id":"23_24","score":"3","tm_type":""},{"topic_id":"25_26","score":"3","tm_type":""},{"topic_id":"27_28","score":"4","tm_type":""}]
     * type : 2
     * update_time : 1671251147
     * s_type  0试卷 1模拟考试
     */

    @SerializedName("title")
    public String title;
    @SerializedName("chapter_id")
    public String chapterId;
    @SerializedName("create_time")
    public Integer createTime;
    @SerializedName("sort")
    public Integer sort;
    @SerializedName("id")
    public Integer id;
    @SerializedName("duration")
    public String duration;
    /**
     * score, qualifiedScore and latelyScore are primitive doubles, so a missing key leaves 0.0
     * rather than null.
     */
    @SerializedName("score")
    public double score;
    @SerializedName("qualified_score")
    public double qualifiedScore;
    @SerializedName("status")
    public Integer status;
    @SerializedName("do_number")
    public Integer doNumber;
    @SerializedName("lately_score")
    public double latelyScore;
    @SerializedName("type")
    public Integer type;
    @SerializedName("update_time")
    public Integer updateTime;
    /**
     * Java serialization of the entry also needs the list object itself to be serializable, since
     * List is only an interface.
     */
    @SerializedName("topic_list")
    public List<TopicListDTO> topicList;
    @SerializedName("s_type")
    public Integer sType;
    @SerializedName("accuracy")
    public Integer accuracy;
    public Integer total_num;
    @SerializedName("do_status")
    public Integer doStatus;


    public static class TopicListDTO implements Serializable{
        /**
         * topic_id : 33_34_35_36_37_38_39
         * score : 2
         * tm_type : 4
         */

        @SerializedName("topic_id")
        public String topicId;
        @SerializedName("score")
        public String score;
        @SerializedName("tm_type")
        public String tmType;
    }
}
