// Stand-in for YCVideoPlayer's controller base (library not served): the overlay a VideoPlayer hosts; told of each play-state change.
package com.yc.video.controller;

import android.content.Context;
import android.widget.FrameLayout;

import com.yc.video.player.VideoPlayer;

public abstract class BaseVideoController extends FrameLayout {

    protected VideoPlayer<?> mPlayer;

    public BaseVideoController(Context context) {
        super(context);
    }

    public void setPlayer(VideoPlayer<?> player) {
        mPlayer = player;
    }

    public abstract void onPlayStateChanged(int state);
}
