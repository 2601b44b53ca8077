/*
 * Activity with no layout of its own. On init it adds an empty FrameLayout as a separate window
 * flagged FLAG_SECURE, and on destroy it removes that window.
 */
package com.valtavia.mediumspeedonlineschool;

import android.Manifest;
import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valtavia.mediumspeedonlineschool.pro.ProAct;

public class TestAct extends ProAct {

    String[] permissionsGroup = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA};

    /**
     * Holds the window added in init so onDestroy can remove it.
     */
    private FrameLayout secureView;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void init() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        // FLAG_SECURE keeps the window's content out of screenshots and away from non-secure
        // displays.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_SECURE;

        FrameLayout view = new FrameLayout(this);
        // Added straight to the WindowManager, outside the activity's view tree, so it is not
        // removed with the activity and must be taken away by hand.
        windowManager.addView(view, layoutParams);
        secureView = view;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        // Null check plus reset makes removal happen at most once, and skips it if init never ran.
        if (secureView != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(secureView);
            secureView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initListener() {

    }


}
