package com.valtavia.mediumspeedonlineschool.question.info;

/**
 * options, imgarr and topic_type are kept as Strings, not lists. The Integer fields such as
 * tm_type and the times stay null when their keys are absent.
 */
public class QuestionSearchInfo {
    /**
     * id : 32
     * title : 道路货物运输的特点有（　）。（2分）

     * content : A:可实现门对门运输
     还可串联其他运输方式实施联运

     B：灵活性强
     运输途中装卸货次数少，货损货差少

     C道路货物运输易受自然和地理条件的制约
     受气候和自然灾害影响大

     D:机动灵活
     对货源的多变性适应性强

     E.运输时间短，成本低
     资金周转快，回收期短
     * is_zhbig : 2
     * sort : 1
     * pid : 0
     * status : 1
     * chapter_id : 33
     * tm_type : 1
     * create_time : 1666593827
     * update_time : 1666593827
     * type : 1
     * number : 0
     * options : [{"zm":"A","title":"A:可实现门对门运输\n还可串联其他运输方式实施联运"},{"zm":"B","title":"B：灵活性强\n运输途中装卸货次数少，货损货差少"},{"zm":"C","title":"C道路货物运输易受自然和地理条件的制约\n受气候和自然灾害影响大"},{"zm":"D","title":"D:机动灵活\n对货源的多变性适应性强"},{"zm":"E","title":"E.运输时间短，成本低\n资金周转快，回收期短"}]
     * topic_type : ["A","B","C","D","E"]
     */

    public Integer id;
    public String title;
    public String content;
    public Integer is_zhbig;
    public Integer sort;
    public Integer pid;
    public Integer status;
    public Integer chapter_id;
    public Integer tm_type;
    public Integer create_time;
    public Integer update_time;
    public Integer type;
    public String imgarr;
    public Integer number;
    public String options;
    public String topic_type;
}
