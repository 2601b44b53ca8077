/*
 * Bottom sheet with camera, album and cancel rows: initWindow spans the screen width at the
 * bottom, and initData routes the three rows' taps into onViewClick.
 */
package com.valtavia.library.utils.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.valtavia.library.R;

/**
 * 选择图片来源：拍照 / 相册 / 取消
 */
public class PhotoDialog extends BaseDialog {

    private final OnClick onClick;

    public PhotoDialog(Context context, OnClick onClick) {
        super(context);
        this.onClick = onClick;
    }

    @Override
    public int initLayoutId() {
        return R.layout.lib_dialog_photo;
    }

    @Override
    public void initWindow() {
        windowDeploy(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        setOnClickListener(R.id.text_camera);
        setOnClickListener(R.id.text_photo);
        setOnClickListener(R.id.text_cancel);
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.text_cancel) {
            dismiss();
        } else {
            // Camera and album taps go to the caller without dismissing, so the caller's click
            // must close the dialog if needed.
            onClick.click(v);
        }
    }

    public interface OnClick {
        void click(View view);
    }
}
