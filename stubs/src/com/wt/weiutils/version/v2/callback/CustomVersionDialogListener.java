// Stand-in for the weiutils module's CustomVersionDialogListener (module not served): makes the update dialog.
package com.wt.weiutils.version.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.wt.weiutils.version.v2.builder.UIData;

public interface CustomVersionDialogListener {

    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
