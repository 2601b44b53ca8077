// Stand-in for the weiutils module's ToastUtils (module not served): a short toast.
package com.wt.weiutils.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showInfoToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
