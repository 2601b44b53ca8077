/*
 * EditText that applies MediumManager.setFont(context, 0) as its typeface; the one-argument
 * constructor delegates with null attributes, so views built in code and from XML both get it.
 */
package com.valtavia.library.weight.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.valtavia.mediumspeedonlineschool.weight.MediumManager;

/**
 * 中等字重 EditText
 */
public class MediumEditView extends EditText {

    public MediumEditView(Context context) {
        this(context, null);
    }

    public MediumEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MediumManager.setFont(context, 0));
    }
}
