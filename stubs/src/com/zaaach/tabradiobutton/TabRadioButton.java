// Stand-in for TabRadioButton (library not served): a RadioButton.
package com.zaaach.tabradiobutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class TabRadioButton extends RadioButton {
    public TabRadioButton(Context context) {
        super(context);
    }

    public TabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
