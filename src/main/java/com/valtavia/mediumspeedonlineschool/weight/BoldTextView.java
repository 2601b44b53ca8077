package com.valtavia.mediumspeedonlineschool.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text in the bold font (the library's BoldTextView).
 */
public class BoldTextView extends com.valtavia.library.weight.font.BoldTextView {

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
