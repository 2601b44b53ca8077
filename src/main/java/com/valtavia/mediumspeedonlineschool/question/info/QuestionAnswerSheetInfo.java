/*
 * Mirrors the answer sheet for one paper through Gson: totals and accuracy at the top, then a list
 * of ListDTO groups, one per question type, each holding SonDTO cells for its questions. The group
 * and cell types are Serializable while the outer class is not, so a group can be passed on by
 * itself.
 */
package com.valtavia.mediumspeedonlineschool.question.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionAnswerSheetInfo {

    /**
     * total_num : 22
     * accuracy : 0
     * yi_num : 0
     * list : [{"desc":"共15题，每题2分","son":[{"id":1,"status":1,"title":"1"},{"id":2,"status":1,"title":"2"},{"id":3,"status":1,"title":"3"},{"id":4,"status":1,"title":"4"},{"id":5,"status":1,"title":"5"},{"id":6,"status":1,"title":"6"},{"id":7,"status":1,"title":"7"},{"id":8,"status":1,"title":"8"},{"id":9,"status":1,"title":"9"},{"id":10,"status":1,"title":"10"},{"id":11,"status":0,"title":"11"},{"id":12,"status":0,"title":"12"},{"id":13,"status":0,"title":"13"},{"id":14,"status":0,"title":"14"},{"id":15,"status":0,"title":"15"}],"tm_type_title":"单项选择题","tm_type":1},{"desc":"共15题，每题2分","son":[{"id":16,"status":0,"title":"1"},{"id":17,"status":0,"title":"2"},{"id":18,"status":0,"title":"3"},{"id":19,"status":0,"title":"4"},{"id":20,"status":0,"title":"5"},{"id":21,"status":0,"title":"6"},{"id":22,"status":0,"title":"7"}],"tm_type_title":"单项选择题","tm_type":1}]
     * success_num : 1
     */

    public Integer volume_id;
    @SerializedName("total_num")
    public Integer totalNum;
    /**
     * accuracy is a primitive double and reads 0.0 when absent, while the counters beside it are
     * boxed and read null when absent.
     */
    @SerializedName("accuracy")
    public double accuracy;
    @SerializedName("yi_num")
    public Integer yiNum;
    @SerializedName("success_num")
    public Integer successNum;
    @SerializedName("list")
    public ArrayList<ListDTO> list;
    public Integer last_record_id;
    public Integer sy_second;

    public static class ListDTO implements Serializable {
        /**
         * desc : 共15题，每题2分
         * son : [{"id":1,"status":1,"title":"1"},{"id":2,"status":1,"title":"2"},{"id":3,"status":1,"title":"3"},{"id":4,"status":1,"title":"4"},{"id":5,"status":1,"title":"5"},{"id":6,"status":1,"title":"6"},{"id":7,"status":1,"title":"7"},{"id":8,"status":1,"title":"8"},{"id":9,"status":1,"title":"9"},{"id":10,"status":1,"title":"10"},{"id":11,"status":0,"title":"11"},{"id":12,"status":0,"title":"12"},{"id":13,"status":0,"title":"13"},{"id":14,"status":0,"title":"14"},{"id":15,"status":0,"title":"15"}]
         * tm_type_title : 单项选择题
         * tm_type : 1
         */

        public String desc;
        /**
         * In the sample, cell titles restart at 1 in each group while ids keep counting, so the
         * second group's first cell has id 16 and title '1'; a title alone does not identify a
         * question across groups.
         */
        @SerializedName("son")
        public ArrayList<SonDTO> son;
        @SerializedName("tm_type_title")
        public String tmTypeTitle;
        @SerializedName("tm_type")
        public Integer tmType;


        public static class SonDTO implements Serializable {
            /**
             * id : 16
             * status : 0
             * title : 1
             */
            @SerializedName("id")
            public Integer id;
            /**
             * index maps to a key that the sample does not contain, so it stays null unless the
             * response supplies it.
             */
            @SerializedName("index")
            public Integer index;
            @SerializedName("status")
            public Integer status;
            @SerializedName("title")
            public String title;
        }
    }
}
