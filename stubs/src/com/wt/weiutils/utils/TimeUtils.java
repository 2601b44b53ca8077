// Stand-in for the weiutils module's TimeUtils (module not served): seconds as mm:ss, or HH:mm:ss from an hour up.
package com.wt.weiutils.utils;

import java.util.Locale;

public class TimeUtils {

    public static String getTimeToTimer(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        if (h > 0) return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
