/*
 * Holds one chapter's data in public fields: counts, accuracy, id, title and a list of
 * second-level entries typed from ChapterInfo. Its getter never returns null.
 */
package com.valtavia.mediumspeedonlineschool.course.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;
import com.valtavia.mediumspeedonlineschool.question.info.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseChapterBean extends ProBean {
    public int accuracy;// 正确率
    public int do_number;
    public int id;
    public int is_second_level;
    public int number;
    public int success_num;
    public String title;
    public List<ChapterInfo.DataDTO.TwolistDTO> twolist ;

    public void setTwolist(List<ChapterInfo.DataDTO.TwolistDTO> twolist) {
        this.twolist = twolist;
    }

    /**
     * When unset, returns a new empty list, so callers can iterate without a null check. Items
     * added to that list are not kept in the bean.
     */
    public List<ChapterInfo.DataDTO.TwolistDTO> getTwolist() {
        return twolist == null ? new ArrayList<>() : twolist ;
    }
}
