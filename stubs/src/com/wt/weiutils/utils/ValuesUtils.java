// Stand-in for the weiutils module's ValuesUtils (module not served): string resources.
package com.wt.weiutils.utils;

import android.content.Context;

public class ValuesUtils {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
