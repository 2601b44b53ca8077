// Stand-in for the weiutils module's DensityUtil (module not served): dp to pixels.
package com.wt.weiutils.utils;

import android.content.Context;

public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
