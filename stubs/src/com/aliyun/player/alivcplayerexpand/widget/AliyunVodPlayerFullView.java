// Plain stand-in for the Aliyun player demo's full-screen VOD player view (a video service; not rebuilt): the same placeholder as AliyunVodPlayerView.
package com.aliyun.player.alivcplayerexpand.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AliyunVodPlayerFullView extends AliyunVodPlayerView {
    private OnScreenBrightnessListener mOnScreenBrightnessListener;

    public interface OnScreenBrightnessListener {
        void onScreenBrightness(int brightness);
    }

    public AliyunVodPlayerFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScreenBrightness(OnScreenBrightnessListener listener) {
        mOnScreenBrightnessListener = listener;
    }
}
