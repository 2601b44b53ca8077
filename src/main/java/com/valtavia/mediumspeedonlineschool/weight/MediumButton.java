package com.valtavia.mediumspeedonlineschool.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Button in the medium font (the library's MediumButton).
 */
public class MediumButton extends com.valtavia.library.weight.font.MediumButton {

    public MediumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
