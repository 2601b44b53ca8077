/*
 * Keeps the running Application in a static field on onCreate so the static helpers can read
 * display metrics; all of them need onCreate to have run first.
 */
package com.valtavia.library;

import android.app.Application;

/**
 * 应用基类：全局 Application 与屏幕尺寸
 */
public class BaseApp extends Application {

    private static BaseApp app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static BaseApp getApp() {
        return app;
    }

    public static int getPhoneWidth() {
        return app.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPhoneHeight() {
        return app.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
     */
    public static int dp2px(float dp) {
        return (int) (dp * app.getResources().getDisplayMetrics().density + 0.5f);
    }
}
