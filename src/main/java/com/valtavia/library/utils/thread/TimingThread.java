/*
 * Repeats onLoading on the main thread every delayMillis by reposting one Runnable; set the
 * listener and the delay before startThread.
 */
package com.valtavia.library.utils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 计时器：每隔 delayMillis 在主线程回调一次 onLoading，直到 stopThread
 */
public class TimingThread {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITimingThreadListener listener;
    private int delayMillis;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Reposting first means delayMillis is read on every tick, so a new delay applies from
            // the next round.
            handler.postDelayed(this, delayMillis);
            listener.onLoading();
        }
    };

    public void setLoadListener(ITimingThreadListener listener) {
        this.listener = listener;
    }

    public void setThreadDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void startThread() {
        // Dropping any pending tick keeps a second start from doubling the rate; the first
        // callback comes after one delay.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, delayMillis);
    }

    public void stopThread() {
        handler.removeCallbacks(tick);
    }

    public interface ITimingThreadListener {
        void onLoading();
    }
}
