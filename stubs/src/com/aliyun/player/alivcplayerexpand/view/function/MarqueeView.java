// Plain stand-in for the Aliyun player demo's marquee watermark (a video service; not rebuilt): a still text.
package com.aliyun.player.alivcplayerexpand.view.function;

import android.content.Context;
import android.widget.TextView;

public class MarqueeView extends TextView {
    public MarqueeView(Context context) {
        super(context);
    }
}
