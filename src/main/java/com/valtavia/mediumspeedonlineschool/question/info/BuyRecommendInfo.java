/*
 * Holds a purchase recommendation: the account balance, a list of CouponInfo coupons and the
 * recommended courses. Each CourseInfoDTO carries its prices, counters and timestamps, a nested
 * XsInfoDTO block, a list of JsListDTO feature entries and a list of LableDTO tags. Nothing here
 * computes; the types only mirror the keys shown in their comments.
 */
package com.valtavia.mediumspeedonlineschool.question.info;

import com.valtavia.mediumspeedonlineschool.info.CouponInfo;

import java.util.ArrayList;
import java.util.List;

public class BuyRecommendInfo {
    /**
     * balance : 0
     * coupon : []
     */

    public double balance;
    /**
     * Declared as ArrayList rather than List, so whatever assigns it must supply that concrete
     * type.
     */
    public ArrayList<CouponInfo> coupon;
    public List<CourseInfoDTO> course_info;


    public static class CourseInfoDTO {
        /**
         * agent_price : 2603
         * agent_scale : 30
         * buy_number : 0
         * content : []
         * course_id : 0
         * create_time : 1666860305
         * days : 365
         * hour : 0
         * icon : 1
         * id : 1
         * number : 0
         * old_price : 3691
         * price : 2603
         * question : 363
         * question_id : 0
         * sort : 0
         * status : 1
         * title : 超级月卡
         * type : 0
         * type1 : 0
         * type2 : 0
         * update_time : 1666937998
         * xs_info : {"is_xs":1,"surplus_time":1672675513,"xs_price":"2565"}
         */

        public String agent_price;
        /**
         * The boxed Integer fields stay null when left unset, so unboxing one into an int throws
         * NullPointerException.
         */
        public Integer agent_scale;
        public Integer buy_number;
        public Integer course_id;
        public Integer create_time;
        public Integer days;
        public Integer hour;
        public Integer icon;
        public Integer id;
        public String imgurl;
        public Integer number;
        public String old_price;
        /**
         * price is a double while agent_price and old_price are Strings, so comparing or
         * subtracting them needs the String side parsed first.
         */
        public double price;
        public Integer question;
        public Integer question_id;
        public Integer sort;
        public Integer status;
        public String title;
        public Integer type;
        public Integer type1;
        public Integer type2;
        public Integer update_time;
        public XsInfoDTO xs_info;
        public List<JsListDTO> js_list;
        public List<LableDTO> lable;


        /**
         * Nested price block whose xs_price is a String, unlike the course's double price.
         */
        public static class XsInfoDTO {
            /**
             * is_xs : 1
             * surplus_time : 1672675513
             * xs_price : 2565
             */

            public Integer is_xs;
            public Integer surplus_time;
            public String xs_price;
        }

        public static class JsListDTO {
            /**
             * content : 考点深度挖掘，分析解读，一站式刷题服务。丰富题
             * id : 1
             * lab_title : 题库（4800道）
             * lable : 知识点
             * title : 智能考点讲解
             */

            public String content;
            public Integer id;
            public String imgurl;
            public String lab_title;
            public String lable;
            public String title;
            public Integer icon;

        }

        /**
         * Tag entry made of just an id and a title.
         */
        public static class LableDTO {
            /**
             * id : 1
             * title : 笔试用书
             */

            public Integer id;
            public String title;
        }



    }
}
