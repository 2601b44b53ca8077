/*
 * Dialog template: onCreate drops the title bar, sets initLayoutId() as content on a transparent
 * window, then calls initWindow, initView and initData in that order. Subclasses wire taps with
 * setOnClickListener, which routes them to onViewClick, and size or place the window with
 * windowDeploy.
 */
package com.valtavia.library.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * 弹框基类：布局、窗口、视图、数据、点击
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public abstract int initLayoutId();

    public abstract void initWindow();

    public abstract void initView();

    public abstract void initData();

    public abstract void onViewClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(initLayoutId());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initWindow();
        initView();
        initData();
    }

    public void setOnClickListener(int viewId) {
        // Needs the content to be set, so call it from initView or initData, not from the
        // constructor.
        findViewById(viewId).setOnClickListener(v -> onViewClick(v));
    }

    public void windowDeploy(int width, int height, int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        window.setAttributes(params);
    }

    public void windowDeploy(float width, float height, int gravity) {
        // The float values are truncated, e.g. 300.9f becomes 300.
        windowDeploy((int) width, (int) height, gravity);
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
