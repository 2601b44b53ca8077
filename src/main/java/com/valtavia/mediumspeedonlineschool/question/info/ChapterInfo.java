/*
 * Mirrors a chapter-list response through Gson: a msg and a code, then a list of chapters, each of
 * which may hold its sections in twolist. The tree is at most two levels deep, because the section
 * type has no list of its own. Each node carries its id, number, title, done count and accuracy,
 * and @SerializedName maps the JSON key do_number to the Java name doNumber.
 */
package com.valtavia.mediumspeedonlineschool.question.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChapterInfo {

    /**
     * msg : success
     * code : 200
     * data : [{"id":13,"number":0,"title":"第一章 道路商品货物运输基础","do_number":0,"accuracy":46,"is_second_level": 1,"twolist":[{"id":15,"number":0,"title":"第一节 物流的概念与意义","do_number":0,"accuracy":62},{"id":21,"number":0,"title":"第二节 物流系统的组成与功能","do_number":0,"accuracy":62},{"id":31,"number":0,"title":"第三节 道路货物运输的概念与作用","do_number":0,"accuracy":0},{"id":33,"number":0,"title":"第四节 道路货物运输的特点","do_number":0,"accuracy":52},{"id":34,"number":0,"title":"第五节 道路货物运输的不足","do_number":0,"accuracy":0},{"id":35,"number":0,"title":"第六节 道路货物运输的经济技术特性","do_number":0,"accuracy":0},{"id":36,"number":0,"title":"第七节 道路货物运输货源基础","do_number":0,"accuracy":0}]},{"id":16,"number":0,"title":"第二章 道路运输概论","do_number":0,"accuracy":0,"is_second_level": 1,"twolist":[{"id":17,"number":0,"title":"第一节 我国道路运输概述","do_number":0,"accuracy":0},{"id":39,"number":0,"title":"第二节 道路运输的考核经营指标","do_number":0,"accuracy":0},{"id":40,"number":0,"title":"第三节 我国城市出租汽车汽车运输组织的主要模式","do_number":0,"accuracy":0},{"id":41,"number":0,"title":"第四节 道路旅客运输组织","do_number":0,"accuracy":0},{"id":42,"number":0,"title":"第五节 道路旅客运输的技术管理","do_number":0,"accuracy":0},{"id":43,"number":0,"title":"第六节 道路旅客运输的经济管理","do_number":0,"accuracy":0},{"id":44,"number":0,"title":"第七节 道路货物运输组织","do_number":0,"accuracy":0},{"id":45,"number":0,"title":"第八节 道路货物运输的技术管理","do_number":0,"accuracy":0},{"id":46,"number":0,"title":"第九节 道路货物运输的经济管理","do_number":0,"accuracy":0},{"id":47,"number":0,"title":"第十节 道路货物运输的经济核算","do_number":0,"accuracy":0}]},{"id":52,"number":0,"title":"第三章 道路货源开拓","do_number":0,"accuracy":50,"is_second_level": 0,"twolist":[]},{"id":53,"number":0,"title":"第四章 道路货物运输合同","do_number":0,"accuracy":22,"is_second_level": 0,"twolist":[]},{"id":54,"number":0,"title":"第五章 道路货物运输车辆","do_number":0,"accuracy":11,"is_second_level": 0,"twolist":[]},{"id":55,"number":0,"title":"第六章 道路货物运输费用","do_number":0,"accuracy":0,"is_second_level": 1,"twolist":[{"id":112,"number":0,"title":"第一节 道路货物运输费用概述","do_number":0,"accuracy":0},{"id":113,"number":0,"title":"第二节 运价的分类","do_number":0,"accuracy":0},{"id":114,"number":0,"title":"第三节 运价的制定与调整","do_number":0,"accuracy":0}]},{"id":56,"number":0,"title":"第七章 道路货物运输责任与保险","do_number":0,"accuracy":0,"is_second_level": 1,"twolist":[{"id":139,"number":0,"title":"第一节 运输责任","do_number":0,"accuracy":0},{"id":140,"number":0,"title":"第二节 运输保险","do_number":0,"accuracy":0}]},{"id":57,"number":0,"title":"第八章 道路货物安全驾驶","do_number":0,"accuracy":0,"is_second_level": 1,"twolist":[{"id":141,"number":0,"title":"第一节 汽车运行阻力","do_number":0,"accuracy":0},{"id":142,"number":0,"title":"第二节 汽车的动力性能","do_number":0,"accuracy":0},{"id":146,"number":0,"title":"第二节 汽车的动力性能","do_number":0,"accuracy":0},{"id":147,"number":0,"title":"第三节 汽车的燃油经济性","do_number":0,"accuracy":0},{"id":148,"number":0,"title":"第四节 汽车的制动性","do_number":0,"accuracy":0},{"id":149,"number":0,"title":"第五节 汽车操纵稳定性","do_number":0,"accuracy":0},{"id":150,"number":0,"title":"第六节 汽车平顺性","do_number":0,"accuracy":0},{"id":151,"number":0,"title":"第七节 汽车通过性","do_number":0,"accuracy":0},{"id":152,"number":0,"title":"第八节 商品货物的运输作业","do_number":0,"accuracy":0},{"id":153,"number":0,"title":"第九节 道路货物运输中影响车辆安全运行的因素","do_number":0,"accuracy":0},{"id":154,"number":0,"title":"第十节 人的因素对车辆安全运行的影响","do_number":0,"accuracy":0},{"id":155,"number":0,"title":"第十一节 车辆与道路环境对安全运行的影响","do_number":0,"accuracy":0}]},{"id":58,"number":0,"title":"第九章 堆码、装卸、计重、理货","do_number":0,"accuracy":0,"is_second_level": 1,"twolist":[{"id":156,"number":0,"title":"第一节 堆码原则、合理苦伦与稳固措施","do_number":0,"accuracy":0},{"id":157,"number":0,"title":"第二节 车辆的装卸作业","do_number":0,"accuracy":0},{"id":158,"number":0,"title":"第三节 货物计重","do_number":0,"accuracy":0},{"id":159,"number":0,"title":"第四节 大件货物运输的理货","do_number":0,"accuracy":0}]}]
     */

    @SerializedName("msg")
    public String msg;
    /**
     * code is boxed, so it is null when the response has no code key; comparing it with == against
     * an int unboxes it and throws NullPointerException in that case.
     */
    @SerializedName("code")
    public Integer code;
    /**
     * One DataDTO per chapter, in the order the JSON array gives them.
     */
    @SerializedName("data")
    public List<DataDTO> data;

    /**
     * A chapter node; its sections sit in twolist, while the chapter's own counters sit in the
     * same fields that a section has.
     */
    public static class DataDTO {
        /**
         * id : 13
         * number : 0
         * title : 第一章 道路商品货物运输基础
         * do_number : 0
         * accuracy : 46
         * twolist : [{"id":15,"number":0,"title":"第一节 物流的概念与意义","do_number":0,"accuracy":62},{"id":21,"number":0,"title":"第二节 物流系统的组成与功能","do_number":0,"accuracy":62},{"id":31,"number":0,"title":"第三节 道路货物运输的概念与作用","do_number":0,"accuracy":0},{"id":33,"number":0,"title":"第四节 道路货物运输的特点","do_number":0,"accuracy":52},{"id":34,"number":0,"title":"第五节 道路货物运输的不足","do_number":0,"accuracy":0},{"id":35,"number":0,"title":"第六节 道路货物运输的经济技术特性","do_number":0,"accuracy":0},{"id":36,"number":0,"title":"第七节 道路货物运输货源基础","do_number":0,"accuracy":0}]
         */

        @SerializedName("id")
        public Integer id;
        @SerializedName("number")
        public Integer number;
        @SerializedName("title")
        public String title;
        @SerializedName("do_number")
        public Integer doNumber;
        /**
         * accuracy is an Integer, so a fractional value in the JSON cannot be held here; the
         * sample values are whole numbers such as 46 and 62.
         */
        @SerializedName("accuracy")
        public Integer accuracy;
        public int is_second_level;
        @SerializedName("twolist")
        public ArrayList<TwolistDTO> twolist;

        /**
         * A section node; it implements Serializable, unlike ChapterInfo and DataDTO, so a single
         * section can be passed on by Java serialization without its chapter.
         */
        public static class TwolistDTO implements Serializable {
            /**
             * id : 15
             * number : 0
             * title : 第一节 物流的概念与意义
             * do_number : 0
             * accuracy : 62
             */

            @SerializedName("id")
            public Integer id;
            @SerializedName("number")
            public Integer number;
            @SerializedName("title")
            public String title;
            @SerializedName("do_number")
            public Integer doNumber;
            @SerializedName("accuracy")
            public Integer accuracy;
        }
    }
}
