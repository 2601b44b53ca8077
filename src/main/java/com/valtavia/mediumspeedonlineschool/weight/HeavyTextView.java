/*
 * Applies the typeface from HeavyManager.setFont once, at construction from layout attributes.
 */
package com.valtavia.mediumspeedonlineschool.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text in the heavy font (fonts/heavy.TTF).
 */
public class HeavyTextView extends TextView {

    public HeavyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(HeavyManager.setFont(context, 0));
    }
}
