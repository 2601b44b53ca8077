// Stand-in for the weiutils module's Time countdown (module not served): once a second sends Message(what, arg1 = seconds left, obj = the same as a String) from count down to 0.
package com.wt.weiutils.utils;

import android.os.Handler;
import android.os.Message;

public class Time extends Thread {

    private final int count;
    private final int what;
    private final Handler handler;

    public Time(int count, int what, Handler handler) {
        this.count = count;
        this.what = what;
        this.handler = handler;
    }

    @Override
    public void run() {
        for (int left = count; left >= 0; left--) {
            Message.obtain(handler, what, left, 0, String.valueOf(left)).sendToTarget();
            if (left == 0) break;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
