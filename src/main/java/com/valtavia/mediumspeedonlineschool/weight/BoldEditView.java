/*
 * Applies the typeface from BoldManager.setFont once, when the view is inflated with attributes.
 */
package com.valtavia.mediumspeedonlineschool.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input in the bold font (fonts/bold.TTF).
 */
public class BoldEditView extends EditText {

    public BoldEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(BoldManager.setFont(context, 0));
    }
}
