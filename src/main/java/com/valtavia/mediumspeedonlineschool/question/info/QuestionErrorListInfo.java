/*
 * Groups mistaken questions by chapter: a count, title, chapter_id and type, plus a son list with
 * one SonDTO per question record. Both levels are Serializable, so a group and its records can be
 * passed on together by Java serialization.
 */
package com.valtavia.mediumspeedonlineschool.question.info;

import java.io.Serializable;
import java.util.List;

public class QuestionErrorListInfo implements Serializable {

    /**
     * num : 3
     * title : 第一章
     * chapter_id : 33
     * type : 1
     * son : [{"topic_id":37,"chapter_id":33,"status":0,"type":1,"create_time":1687253622,"topic_type":1,"id":24,"success_num":1,"uid":7},{"topic_id":38,"chapter_id":33,"status":1,"type":1,"create_time":1687075847,"topic_type":1,"id":23,"success_num":5,"uid":7},{"topic_id":39,"chapter_id":33,"status":1,"type":1,"create_time":1687530746,"topic_type":1,"id":26,"success_num":6,"uid":7}]
     */

    public Integer num;
    public String title;
    public Integer chapter_id;
    public Integer type;
    public List<SonDTO> son;

    public static class SonDTO implements Serializable {
        /**
         * topic_id : 37
         * chapter_id : 33
         * status : 0
         * type : 1
         * create_time : 1687253622
         * topic_type : 1
         * id : 24
         * success_num : 1
         * uid : 7
         */

        public Integer topic_id;
        public Integer chapter_id;
        public Integer status;
        public Integer type;
        public Integer create_time;
        public Integer topic_type;
        public Integer id;
        public Integer success_num;
        public Integer uid;
    }
}
