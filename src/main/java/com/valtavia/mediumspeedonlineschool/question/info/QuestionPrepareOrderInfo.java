/*
 * Holds what an order page needs before purchase, read through Gson: the balance, priced time
 * options, coupons, type entries and collocation entries. Each price lives in its own DTO with no
 * logic here, and the nested types only mirror response keys.
 */
package com.valtavia.mediumspeedonlineschool.question.info;

import com.google.gson.annotations.SerializedName;
import com.valtavia.mediumspeedonlineschool.info.CouponInfo;

import java.util.ArrayList;
import java.util.List;

public class QuestionPrepareOrderInfo {
    /**
     * balance is a boxed Double, unlike BuyRecommendInfo's primitive double, so it is null when
     * absent and unboxing it then throws NullPointerException.
     */
    @SerializedName("balance")
    public Double balance;
    @SerializedName("time_price")
    public List<TimePriceDTO> timePrice;
    @SerializedName("coupon")
    public ArrayList<CouponInfo> coupon;
    @SerializedName("type_info")
    public List<TypeInfoDTO> typeInfo;
    @SerializedName("collocation")
    public ArrayList<CollocationDTO> collocation;

    /**
     * oldPrice and newPrice are primitive doubles, so a missing key reads as 0.0.
     */
    public static class TimePriceDTO {
        @SerializedName("old_price")
        public double oldPrice;
        @SerializedName("id")
        public Integer id;
        @SerializedName("new_price")
        public double newPrice;
        @SerializedName("title")
        public String title;
    }

    public static class TypeInfoDTO {
        /**
         * id : 4
         * egname : zx
         * title : 执业进阶
         * pid : 0
         * level : 1
         * status : 1
         * content :
         * sort : 0
         * update_time : 1666940806
         * create_time : 1666676425
         * page_type : 0
         * days : 0
         * icon : 0
         */

        @SerializedName("id")
        public Integer id;
        @SerializedName("egname")
        public String egname;
        @SerializedName("title")
        public String title;
        @SerializedName("pid")
        public Integer pid;
        @SerializedName("level")
        public Integer level;
        @SerializedName("status")
        public Integer status;
        /**
         * Typed as Object, so Gson fills it with whatever matches the JSON value, such as a
         * String, a Double, a List or a Map, and callers must check the type before casting.
         */
        @SerializedName("content")
        public Object content;
        @SerializedName("sort")
        public Integer sort;
        /**
         * updateTime and createTime are Strings here, while the collocation entries below keep
         * their times as Integers.
         */
        @SerializedName("update_time")
        public String updateTime;
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("page_type")
        public Integer pageType;
        @SerializedName("imgurl")
        public String imgurl;
        @SerializedName("days")
        public Integer days;
        @SerializedName("icon")
        public Integer icon;
    }

    /**
     * A course entry whose nested XsInfoDTO and LableDTO are separate classes from those in
     * BuyRecommendInfo.CourseInfoDTO, so instances of one cannot be assigned to fields of the
     * other.
     */
    public static class CollocationDTO {
        /**
         * price : 348.00
         * agent_price : 250.80
         * course_id : 1
         * js_list : [{"id":1,"title":"课程概述","content":"概述","imgurl":"","lable":"Sky君维运维系列课程概述"},{"id":2,"title":"面授","content":"案例讲解与研讨，让你快速掌握知识重点。","imgurl":"","lable":"+1对1"},{"id":3,"title":"适合人群","content":"运维专科及本科毕业生，计算机专业","imgurl":"","lable":"零基础"},{"id":4,"title":"前置要求","content":"有计算机基础","imgurl":"","lable":"能使用计算机，无代码基础"}]
         * number : 0
         * title : 狮子座双子座：js基础轻松入门课程
         * status : 1
         * lable : [{"id":2,"title":"笔试用书"},{"id":1,"title":"最新版"}]
         * hour : 0
         * days : 25
         * old_price : 456.00
         * buy_number : 13
         * xs_info : {"is_xs":2,"surplus_time":0,"xs_price":0}
         * agent_scale : 30
         * type : 6
         * sort : 1
         * icon : 1
         * type1 : 0
         * type2 : 0
         * question_id : 123
         * create_time : 1666860305
         * update_time : 1666937998
         * question : 333
         */

        public String price;
        public String agent_price;
        public Integer course_id;
        public Integer number;
        public String title;
        public Integer status;
        public Integer hour;
        public Integer days;
        public String old_price;
        public Integer buy_number;
        public XsInfoDTO xs_info;
        public String imgurl;
        public Integer agent_scale;
        public Integer type;
        public Integer sort;
        public Integer icon;
        public Integer id;
        public Integer type1;
        public Integer type2;
        public Integer question_id;
        public Integer create_time;
        public Integer update_time;
        public Integer question;
        /**
         * An untyped list, so Gson fills it with generic map objects rather than a DTO, and
         * reading a feature field means casting each element.
         */
        public List<?> js_list;
        public List<LableDTO> lable;

        public static class XsInfoDTO {
            /**
             * is_xs : 2
             * surplus_time : 0
             * xs_price : 0
             */

            public Integer is_xs;
            public Integer surplus_time;
            /**
             * xs_price is a String, so a numeric value in the JSON, such as the sample's 0,
             * arrives as text.
             */
            public String xs_price;
        }



        public static class LableDTO {
            /**
             * id : 2
             * title : 笔试用书
             */

            public Integer id;
            public String title;
        }
    }
}
