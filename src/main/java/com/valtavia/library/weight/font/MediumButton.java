/*
 * Button that applies MediumManager.setFont(context, 0) as its typeface; the one-argument
 * constructor delegates with null attributes, so views built in code and from XML both get it.
 */
package com.valtavia.library.weight.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.valtavia.mediumspeedonlineschool.weight.MediumManager;

/**
 * 中等字重 Button
 */
public class MediumButton extends Button {

    public MediumButton(Context context) {
        this(context, null);
    }

    public MediumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MediumManager.setFont(context, 0));
    }
}
