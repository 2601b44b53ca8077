/*
 * Pairs a list of QuestionInfo items with a single checked flag.
 */
package com.valtavia.mediumspeedonlineschool.question.info;

import java.util.ArrayList;

public class QuestionListInfo {
    public boolean isChecked;

    public ArrayList<QuestionInfo> questions;
}
