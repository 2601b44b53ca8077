// Stand-in for the weiutils module's HHLog (module not served): logs through android.util.Log.
package com.wt.weiutils;

import android.util.Log;

public class HHLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
