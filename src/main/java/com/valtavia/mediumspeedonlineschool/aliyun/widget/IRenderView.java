/*
 * Contract for a video render view. It exposes its Android View and accepts callbacks that tell a
 * player when the drawing Surface appears, changes size or goes away.
 */
package com.valtavia.mediumspeedonlineschool.aliyun.widget;

import android.view.Surface;
import android.view.View;

public interface IRenderView {
    View getView();

    interface IRenderCallback {
        /*Surface创建 告诉player 设置显示窗口
        通知播放器显示视频
         */
        void onSurfaceCreate(Surface surface);
        /*Surface发生变化调用接口
        告知播放器surface分辨率等参数
         */
        void onSurfaceChanged(int w, int h);
        //surface销毁，告知播放器销毁渲染view相关
        void onSurfaceDestroyed();
    }

    /**
     * Registers a listener for the surface events above.
     */
    void addRenderCallback(IRenderCallback callback);
}
