package com.valtavia.mediumspeedonlineschool.course.bean;

import com.valtavia.mediumspeedonlineschool.pro.ProBean;
import com.wt.weiutils.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;

// childList starts empty: callers read its size to tell whether the children were fetched yet.
public class CourseBrand extends ProBean implements IPickerViewData {
    public int id;
    public String title;
    public boolean select;
    public ArrayList<CourseChild> childList = new ArrayList<>();

    @Override
    public String getPickerViewText() {
        return title;
    }
}
