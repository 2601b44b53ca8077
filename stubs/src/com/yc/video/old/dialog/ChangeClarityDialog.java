// Stand-in for YCVideoPlayer's ChangeClarityDialog (library not served): a list of grades with the current one highlighted.
package com.yc.video.old.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yc.video.old.listener.OnClarityChangedListener;

import java.util.List;

public class ChangeClarityDialog extends Dialog {

    private final LinearLayout list;
    private int current;
    private OnClarityChangedListener listener;

    public ChangeClarityDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xCC000000);
        setContentView(list);
        setOnCancelListener(d -> {
            if (listener != null) listener.onClarityNotChanged();
        });
    }

    public void setClarityGrade(List<String> grades, int defaultIndex) {
        current = defaultIndex;
        list.removeAllViews();
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < grades.size(); i++) {
            final int index = i;
            TextView row = new TextView(getContext());
            row.setText(grades.get(i));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER);
            row.setPadding(pad * 3, pad, pad * 3, pad);
            row.setOnClickListener(v -> choose(index));
            list.addView(row);
        }
        highlight();
    }

    public void setOnClarityCheckedListener(OnClarityChangedListener listener) {
        this.listener = listener;
    }

    private void choose(int index) {
        dismiss();
        if (listener == null) return;
        if (index == current) {
            listener.onClarityNotChanged();
        } else {
            current = index;
            highlight();
            listener.onClarityChanged(index);
        }
    }

    private void highlight() {
        for (int i = 0; i < list.getChildCount(); i++) {
            ((TextView) list.getChildAt(i)).setTextColor(i == current ? 0xFFFF8A00 : Color.WHITE);
        }
    }
}
