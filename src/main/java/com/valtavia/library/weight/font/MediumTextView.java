/*
 * TextView that applies MediumManager.setFont(context, 0) as its typeface; the one-argument
 * constructor delegates with null attributes, so views built in code and from XML both get it.
 */
package com.valtavia.library.weight.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valtavia.mediumspeedonlineschool.weight.MediumManager;

/**
 * 中等字重 TextView
 */
public class MediumTextView extends TextView {

    public MediumTextView(Context context) {
        this(context, null);
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MediumManager.setFont(context, 0));
    }
}
