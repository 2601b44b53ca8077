/*
 * Holds summary data for a question bank, read through Gson: purchase state in BuyInfoDTO, counts
 * of collected and wrong questions, promotional entries, and day_practice groups that reuse
 * QuestionErrorListInfo.
 */
package com.valtavia.mediumspeedonlineschool.question.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuestionIndexInfo implements Serializable {

    /**
     * buy_info : {"end_time":"2022-12-14","is_buy":0,"order_id":0,"start_time":"2022-12-14"}
     * collect_question_num : 1
     * error_question_num : 3
     * question_ad_info : [{"desc":"用周期表","title":"题库（4800道）"},{"desc":"用周期表","title":"智能考点讲解"},{"desc":"用周期表","title":"全方位"},{"desc":"用周期表","title":"海量优质"}]
     */

    @SerializedName("buy_info")
    public BuyInfoDTO buyInfo;
    @SerializedName("collect_question_num")
    public Integer collectQuestionNum;
    @SerializedName("error_question_num")
    public Integer errorQuestionNum;
    @SerializedName("question_ad_info")
    public List<QuestionAdInfoDTO> questionAdInfo;
    public List<QuestionErrorListInfo> day_practice;

    /**
     * BuyInfoDTO and QuestionAdInfoDTO do not implement Serializable, so Java serialization of
     * this object fails while buyInfo is set or questionAdInfo holds any entries.
     */
    public static class BuyInfoDTO {
        public Integer is_close;
        @SerializedName("end_time")
        public String endTime;
        @SerializedName("is_buy")
        public Integer isBuy;
        @SerializedName("order_id")
        public Integer orderId;
        @SerializedName("start_time")
        public String startTime;
    }

    public static class QuestionAdInfoDTO {
        /**
         * desc : 用周期表
         * title : 题库（4800道）
         */

        @SerializedName("desc")
        public String desc;
        @SerializedName("title")
        public String title;
    }
}
