/*
 * Keeps at most one loading dialog, tied to the context that showed it. show reuses it for the
 * same context and replaces it for another, and dismiss closes it only when called with that owner
 * context. create builds the box in code and sets sText as a side effect, which show then fills.
 */
package com.valtavia.library.weight.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框：每个 Context 一个，show 显示，dismiss 关闭
 */
public class LoadingDialog {

    private static Dialog sDialog;
    private static TextView sText;
    private static Context sOwner;

    public static void show(Context context, String msg, boolean touchOutside, boolean cancelable) {
        // A different owner dismisses the old dialog first, so only one is on screen.
        if (sDialog == null || sOwner != context) {
            if (sDialog != null) {
                sDialog.dismiss();
            }
            sDialog = create(context);
            sOwner = context;
        }
        sText.setText(msg);
        // A null or empty message hides the label, leaving only the spinner.
        sText.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        sDialog.setCanceledOnTouchOutside(touchOutside);
        sDialog.setCancelable(cancelable);
        sDialog.show();
    }

    public static void dismiss(Context context) {
        if (sDialog != null && sOwner == context) {
            sDialog.dismiss();
            // Clearing the fields makes the next show build a fresh dialog and drops the reference
            // to the owner context.
            sDialog = null;
            sText = null;
            sOwner = null;
        }
    }

    private static Dialog create(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // Sizes scale with density: at density 2 the padding is 40px and the corner radius 16px.
        int padding = (int) (20 * density);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        box.setBackground(background);
        box.addView(new ProgressBar(context));
        sText = new TextView(context);
        sText.setTextColor(Color.WHITE);
        box.addView(sText);
        dialog.setContentView(box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
