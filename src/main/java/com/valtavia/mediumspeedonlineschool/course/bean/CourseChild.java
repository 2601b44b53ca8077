/*
 * A picker entry: getPickerViewText returns the title as the text the picker shows for it.
 */
package com.valtavia.mediumspeedonlineschool.course.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;
import com.wt.weiutils.contrarywind.interfaces.IPickerViewData;

public class CourseChild extends ProBean implements IPickerViewData {
    public int id;
    public String title;

    @Override
    public String getPickerViewText() {
        return title;
    }
}
