/*
 * Represents one question read through Gson: its ids, title, explanation content, type codes,
 * images, option list, and a QuesResultDTO of answer statistics. myOptions uses the same element
 * type as options, and each OptionsDTO carries a check flag alongside its JSON fields.
 */
package com.valtavia.mediumspeedonlineschool.question.info;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QuestionChildInfo {

    /**
     * pid : 0
     * chapter_id : 33
     * sort : 4
     * status : 1
     * id : 37
     * title : 公路货物运输组织方式简单、只受汽车数量的制约，因此在运输组织中占有重要地位。（3.5分）
     * update_time : 1666593827
     * content : 解析:道路运输生产的基本特点：运输生产过程具有分散性、流动性；运输生产过程具有内在的不可分性；运输产品的非储存性；道路运输无需实物供应劳动对象，那属于厂区物流的范畴。果需装卸，并在有关组织之间办理运输商品货物交付与受领手续，属于物流管理的范畴中的产生劳务活动。虽然是派生价值，但又不是派生使用价值，而就其职能来说，等同于生产领域内的继续，是生产过程在流通领域里的继续，因而我们仍将其归属于生产劳动。
     * is_zhbig : 2
     * create_time : 1666593827
     * tm_type : 1
     * options : [{"is_dui":"N","zm":"A","title":"正确"},{"is_dui":"Y","zm":"B","title":"错误"}]
     * answer_type : 1
     * type : 1
     * check: true
     */

    @SerializedName("pid")
    public Integer pid;
    @SerializedName("chapter_id")
    public Integer chapterId;
    @SerializedName("sort")
    public Integer sort;
    @SerializedName("status")
    public Integer status;
    @SerializedName("id")
    public Integer id;
    @SerializedName("title")
    public String title;
    @SerializedName("update_time")
    public Integer updateTime;
    @SerializedName("content")
    public String content;
    @SerializedName("is_zhbig")
    public Integer isZhbig;
    @SerializedName("create_time")
    public Integer createTime;
    @SerializedName("tm_type")
    public Integer tmType;
    @SerializedName("type")
    public Integer type;
    public Integer answer_type;
    @SerializedName("ques_result")
    public QuesResultDTO quesResult;
    @SerializedName("imgarr")
    public ArrayList<ImageDTO> imgarr;
    @SerializedName("options")
    public ArrayList<OptionsDTO> options;
    /**
     * Not annotated, so it maps to a key named myOptions. It shares the OptionsDTO type with
     * options, so the same option objects can sit in both lists, and a change made through one
     * list shows in the other.
     */
    public ArrayList<OptionsDTO> myOptions;

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * QuestionChildInfo, and code outside this class must create one as outer.new ImageDTO().
     * QuestionInfo also uses this type for its topic images.
     */
    public class ImageDTO {
        public String img_id;
        public String imgurl;
    }

    public static class OptionsDTO {
        /**
         * is_dui : N
         * zm : A
         * title : 正确
         */

        @SerializedName("is_dui")
        public String isDui;
        @SerializedName("zm")
        public String zm;
        @SerializedName("title")
        public String title;
        /**
         * check is a primitive boolean, so it reads false when the JSON has no such key.
         */
        public boolean check;
    }

    public static class QuesResultDTO {
        /**
         * record_num : 2
         * options : [{"count":1,"zm":"A","answer":"一级"},{"count":1,"zm":"B","answer":"二级"}]
         * accuracy : 50
         * answer_info : ["解析:专家论断，哈哈"]
         */

        @SerializedName("record_num")
        public Integer recordNum;
        @SerializedName("accuracy")
        public double accuracy;
        /**
         * Inside QuesResultDTO, the name OptionsDTO resolves to the nested count, zm and answer
         * type below, not to the outer is_dui option type, so the two option lists are not
         * interchangeable.
         */
        @SerializedName("options")
        public ArrayList<OptionsDTO> options;
        @SerializedName("answer_info")
        public ArrayList<String> answerInfo;
        @SerializedName("options_info")
        public ArrayList<String> optionsInfo;

        public static class OptionsDTO {
            /**
             * count : 1
             * zm : A
             * answer : 一级
             */

            @SerializedName("count")
            public Integer count;
            @SerializedName("zm")
            public String zm;
            @SerializedName("answer")
            public String answer;
        }
    }
}
