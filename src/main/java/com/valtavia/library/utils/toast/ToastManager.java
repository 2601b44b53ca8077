/*
 * Shows text as a short Toast in the given context.
 */
package com.valtavia.library.utils.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastManager {

    public static void showShortText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
