// Plain stand-in for the Aliyun player demo's quality label (a video service; not rebuilt): the label is the quality code.
package com.aliyun.player.alivcplayerexpand.view.quality;

import android.content.Context;

public class QualityItem {
    private final String mName;

    private QualityItem(String name) {
        mName = name;
    }

    public static QualityItem getItem(Context context, String quality, boolean mts) {
        return new QualityItem(quality);
    }

    public String getName() {
        return mName;
    }
}
