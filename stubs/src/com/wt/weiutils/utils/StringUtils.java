// Stand-in for the weiutils module's StringUtils (module not served): HTML wrapping for WebViews, number and name formatting.
package com.wt.weiutils.utils;

import java.math.BigDecimal;

public class StringUtils {

    public static String getHtmlData(String body) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>" + body + "</body></html>";
    }

    public static String getHtmlDataSetFontSize(String body, int size) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width:100%;height:auto;} body{font-size:" + size + "px;}</style></head><body>"
                + body + "</body></html>";
    }

    public static String doubelTo0String(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    public static String getXing(String name) {
        if (name == null || name.length() < 2) return name == null ? "" : name;
        StringBuilder sb = new StringBuilder().append(name.charAt(0));
        for (int i = 1; i < name.length() - 1; i++) sb.append('*');
        if (name.length() == 2) return sb.append('*').toString();
        return sb.append(name.charAt(name.length() - 1)).toString();
    }
}
