// Plain stand-in for the Aliyun player demo's definition track entry (a video service; not rebuilt).
package com.aliyun.player.alivcplayerexpand.view.control;

import com.aliyun.player.nativeclass.TrackInfo;

public class CustomTrackInfo {
    private TrackInfo trackInfo;
    private int index;

    public TrackInfo getTrackInfo() {
        return trackInfo;
    }

    public int getIndex() {
        return index;
    }
}
