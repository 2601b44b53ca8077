/*
 * Carries one batch of submitted answers: a token, uid, type, volume_id and topic_id, plus a list
 * of Option pairs that each tie a topic_id to the chosen result string.
 */
package com.valtavia.mediumspeedonlineschool.question.info;

import java.util.List;

public class AnswerResultInfo {
    /**
     * token : xxxx
     * uid : 3
     * type : 2  0顺序，1章节，2模拟
     * volume_id : 1 套卷ID
     * topic_id : 32 试题编号
     * result : [{"topic_id":"1","result":"A"},{"topic_id":"2","result":"B"}]
     */

    public String token;
    public int uid;
    public int type;
    public int volume_id ;
    public int topic_id ;
    public List<Option> result;

    public static class Option{

        public Option(int topic_id, String result) {
            this.topic_id = topic_id;
            this.result = result;
        }

        /**
         * topic_id : 1
         * result : A
         */


        public int topic_id;
        public String result;
    }

    public AnswerResultInfo(String token, int uid, int type, int volume_id, int topic_id, List<Option> result) {
        this.token = token;
        this.uid = uid;
        this.type = type;
        this.volume_id = volume_id;
        this.topic_id = topic_id;
        // The caller's list is kept by reference, not copied, so later changes to it show up here.
        this.result = result;
    }
}
