/*
 * Shows a fixed layout as a dialog with a title, a message, and cancel and confirm buttons, whose
 * texts can be replaced through setters. A click on either button first dismisses the dialog and
 * then passes the clicked view to the OnClick listener, if one is set. The listener can come from
 * the constructor or be replaced later.
 */
package com.valtavia.mediumspeedonlineschool.utils.dailog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valtavia.mediumspeedonlineschool.R;

/**
 * Confirm dialog: title, message, cancel and confirm. Either button closes it and reaches OnClick,
 * which tells them apart by id (R.id.tv_confirm).
 */
public class TipsDialog extends android.app.Dialog implements View.OnClickListener {

    private final TextView tvTitle;
    private final TextView tvTips;
    private final TextView tvCancel;
    private final TextView tvConfirm;
    private OnClick onClick;

    public TipsDialog(Context context) {
        this(context, null);
    }

    public TipsDialog(Context context, OnClick onClick) {
        super(context);
        this.onClick = onClick;
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_base_tips_dialog);
        // The views are looked up only after setContentView, because findViewById returns null
        // until the layout is inflated.
        tvTitle = findViewById(R.id.tv_tips_title);
        tvTips = findViewById(R.id.tv_tips);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the listener may show another dialog without this
        // one still on screen.
        dismiss();
        if (onClick != null) onClick.click(v);
    }

    public void setOnClickListener(OnClick onClick) {
        this.onClick = onClick;
    }

    public void setTipsTitle(String title) {
        tvTitle.setText(title);
    }

    public String getTips() {
        return tvTips.getText().toString();
    }

    public void setTips(String tips) {
        tvTips.setText(tips);
    }

    public void setCancelText(String text) {
        tvCancel.setText(text);
    }

    public void setConfirmText(String text) {
        tvConfirm.setText(text);
    }

    public interface OnClick {
        void click(View v);
    }
}
