/*
 * Groups one topic's data read through Gson: its ids and type, a list of QuestionChildInfo items,
 * comments, the user's own note, and topic images. getTopic_imgarr is the single accessor, and it
 * always returns a non-null image list.
 */
package com.valtavia.mediumspeedonlineschool.question.info;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionInfo {


    /**
     * topic_id : 32
     * volume_id : 0
     * tm_type : 1
     * is_collect : 1
     */

    @SerializedName("topic_id")
    public Integer topicId;
    @SerializedName("volume_id")
    public Integer volumeId;
    @SerializedName("tm_type")
    public Integer tmType;
    public Integer is_collect;
    public String topic_title;
    @SerializedName("list")
    public ArrayList<QuestionChildInfo> list;
    public ArrayList<CommentInfo> note_list;
    public ArrayList<QuestionChildInfo.ImageDTO> topic_imgarr;
    public NoteInfo note;

    /**
     * On the first call, when no list was read, it creates an empty list and stores it, so later
     * calls and any callers adding images share that same list. Reading the field directly can
     * still give null.
     */
    public ArrayList<QuestionChildInfo.ImageDTO> getTopic_imgarr() {
        if(topic_imgarr == null){
            topic_imgarr =new ArrayList<>();
        }
        return topic_imgarr;
    }

    /**
     * CommentInfo keeps create_time as a String, while NoteInfo below keeps createTime as an
     * Integer, so the two time fields cannot be handled the same way.
     */
    public static class CommentInfo {
        /**
         * uid : 7
         * update_time : 1687342490
         * status : 1
         * create_date : 06-21
         * zan_num : 0
         * is_zan : 2
         * id : 10
         * content : 哈哈嘿嘿吼哈哈哈哈you
         * create_time : 00:34
         * topic_id : 32
         */

        public Integer uid;
        public Integer update_time;
        public Integer status;
        public String create_date;
        public Integer zan_num;
        public Integer is_zan;
        public Integer id;
        public String content;
        public String nickname;
        public String head_icon;
        public String create_time;
        public Integer topic_id;
    }

    public static class NoteInfo {

        /**
         * id : 11
         * topic_id : 32
         * content : 哈哈嘿嘿吼哈哈哈哈you
         * uid : 7
         * create_time : 1687342769
         * zan_num : 0
         * update_time : 1687342769
         * status : 1
         */

        @SerializedName("id")
        public Integer id;
        @SerializedName("topic_id")
        public Integer topicId;
        @SerializedName("content")
        public String content;
        @SerializedName("uid")
        public Integer uid;
        @SerializedName("create_time")
        public Integer createTime;
        @SerializedName("zan_num")
        public Integer zanNum;
        @SerializedName("update_time")
        public Integer updateTime;
        @SerializedName("status")
        public Integer status;
    }
}
