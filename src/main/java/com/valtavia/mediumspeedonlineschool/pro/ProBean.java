/*
 * Formats a numeric string to two decimals, with "0.00" for null or empty input.
 */
package com.valtavia.mediumspeedonlineschool.pro;

import java.io.Serializable;
import java.text.DecimalFormat;

public class ProBean implements Serializable {
    public String stringToFormat(String content) {
        if (null == content || content.isEmpty())
            return "0.00";

        DecimalFormat df = new java.text.DecimalFormat("#0.00");
        // Non-numeric text throws NumberFormatException; "3.456" gives "3.46".
        return df.format(Double.valueOf(content));
    }
}
