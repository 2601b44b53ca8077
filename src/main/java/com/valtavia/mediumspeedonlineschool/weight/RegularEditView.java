/*
 * Plain EditText with only the attribute constructor, so it is used from layout XML and adds no
 * typeface change.
 */
package com.valtavia.mediumspeedonlineschool.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input in the regular (default) font.
 */
public class RegularEditView extends EditText {

    public RegularEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
