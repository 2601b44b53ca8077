// Plain stand-in for the Aliyun player demo's render view (a video renderer; not rebuilt): an empty surface.
package com.aliyun.player.alivcplayerexpand.widget;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class AliyunRenderView extends FrameLayout {
    public enum SurfaceType { SURFACE_VIEW }

    public AliyunRenderView(Context context) {
        super(context);
    }

    public void setSurfaceType(SurfaceType surfaceType) {
        addView(new SurfaceView(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
