/*
 * Holds a ranking: a list of users, each with a uid, nickname and success_num, plus a single
 * ranking number.
 */
package com.valtavia.mediumspeedonlineschool.question.info;

import java.util.List;

public class RankInfo {

    /**
     * list : [{"uid":7,"success_num":1},{"uid":25,"success_num":0},{"uid":27,"success_num":0}]
     * ranking : 1
     */

    public List<ListDTO> list;
    public Integer ranking;

    public static class ListDTO {
        /**
         * uid : 7
         * success_num : 1
         */

        public Integer uid;
        public String nickname;
        public Integer success_num;
    }
}
