/*
 * Layout that creates one Aliyun render view from every constructor. It adds that view to fill the
 * whole layout and sets it to draw on a SurfaceView.
 */
package com.valtavia.mediumspeedonlineschool.aliyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class AliyunVideoView extends RelativeLayout {
    /**
     * Created in each constructor path, so it is non-null once construction ends.
     */
    private com.aliyun.player.alivcplayerexpand.widget.AliyunRenderView mAliyunRenderView;

    public AliyunVideoView(Context context) {
        super(context);
        initVideoView();
    }

    public AliyunVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView();
    }

    public AliyunVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView();
    }

    private void initVideoView() {
        //初始化播放器
        initAliVcPlayer();
    }

    private void initAliVcPlayer() {
        mAliyunRenderView = new com.aliyun.player.alivcplayerexpand.widget.AliyunRenderView(getContext());
        addSubView(mAliyunRenderView);
        // Surface type is chosen after the view is attached; the render view is the only child.
        mAliyunRenderView.setSurfaceType(com.aliyun.player.alivcplayerexpand.widget.AliyunRenderView.SurfaceType.SURFACE_VIEW);
    }

    private void addSubView(View view) {
        // LayoutParams here is RelativeLayout.LayoutParams, inherited as a nested type, so the
        // child fills the parent in both directions.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

}
