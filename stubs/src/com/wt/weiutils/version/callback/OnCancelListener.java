// Stand-in for the weiutils module's version OnCancelListener (module not served): the update dialog was cancelled.
package com.wt.weiutils.version.callback;

public interface OnCancelListener {

    void onCancel();
}
