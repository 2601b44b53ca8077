package com.valtavia.mediumspeedonlineschool.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text in the medium font (the library's MediumTextView).
 */
public class MediumTextView extends com.valtavia.library.weight.font.MediumTextView {

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
