// Stand-in for the weiutils module's version BaseDialog (module not served): a Dialog with a theme and a layout.
package com.wt.weiutils.version.core;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int style, int layout) {
        super(context, style);
        setContentView(layout);
    }
}
