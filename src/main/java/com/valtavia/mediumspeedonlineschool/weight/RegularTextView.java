package com.valtavia.mediumspeedonlineschool.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text in the regular font (the library's RegularTextView).
 */
public class RegularTextView extends com.valtavia.library.weight.font.RegularTextView {

    public RegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
