// Stand-in for the weiutils module's RequestVersionListener (module not served): reads the version reply; a null UIData shows no dialog.
package com.wt.weiutils.version.v2.callback;

import com.wt.weiutils.version.v2.builder.UIData;

public interface RequestVersionListener {

    UIData onRequestVersionSuccess(String result);

    void onRequestVersionFailure(String message);
}
