/*
 * TextView that applies BoldManager.setFont(context, 0) as its typeface; the one-argument
 * constructor delegates with null attributes, so views built in code and from XML both get it.
 */
package com.valtavia.library.weight.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valtavia.mediumspeedonlineschool.weight.BoldManager;

/**
 * 粗体字 TextView
 */
public class BoldTextView extends TextView {

    public BoldTextView(Context context) {
        this(context, null);
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(BoldManager.setFont(context, 0));
    }
}
