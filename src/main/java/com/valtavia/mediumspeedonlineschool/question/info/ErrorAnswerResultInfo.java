/*
 * Carries one batch of answers given while redoing mistakes: a token, uid, type and mistakes_id,
 * plus Option pairs of topic_id and chosen result.
 */
package com.valtavia.mediumspeedonlineschool.question.info;

import java.util.List;

public class ErrorAnswerResultInfo {

    /**
     * token : xxxx
     * uid : 7
     * type : 1
     * mistakes_id : 5
     * result : [{"topic_id":"1","result":"A"},{"topic_id":"2","result":"B"}]
     */

    public String token;
    public int uid;
    public int type ;
    public int mistakes_id ;
    public List<Option> result;

    /**
     * A separate type from AnswerResultInfo.Option despite the same shape, so a list of one cannot
     * be assigned to a field of the other.
     */
    public static class Option {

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

    public ErrorAnswerResultInfo(String token, int uid, int type, int mistakes_id, List<Option> result) {
        this.token = token;
        this.uid = uid;
        this.type = type;
        this.mistakes_id = mistakes_id;
        this.result = result;
    }
}
