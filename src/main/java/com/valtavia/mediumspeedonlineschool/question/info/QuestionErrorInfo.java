/*
 * Holds one entry of error and collection counts with its title; type here is a String code, not a
 * number.
 */
package com.valtavia.mediumspeedonlineschool.question.info;

import java.io.Serializable;

public class QuestionErrorInfo implements Serializable {

    /**
     * error_num : 0
     * collect_num : 0
     * title : 顺序练习
     * type : shunxun
     */

    public Integer error_num;
    public Integer collect_num;
    public String title;
    public String type;
}
