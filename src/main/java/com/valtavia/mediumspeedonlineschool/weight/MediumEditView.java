package com.valtavia.mediumspeedonlineschool.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Input in the medium font (the library's MediumEditView).
 */
public class MediumEditView extends com.valtavia.library.weight.font.MediumEditView {

    public MediumEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
