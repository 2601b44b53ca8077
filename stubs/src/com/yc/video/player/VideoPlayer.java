// Stand-in for YCVideoPlayer's VideoPlayer view (library not served): android.media.MediaPlayer on a SurfaceView, fitted to the view, with a controller overlay.
package com.yc.video.player;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.yc.video.controller.BaseVideoController;

public class VideoPlayer<P> extends FrameLayout implements SurfaceHolder.Callback {

    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERROR = 5;

    private final SurfaceView surfaceView;
    private SurfaceHolder holder;
    private MediaPlayer player;
    private BaseVideoController controller;
    private String url;
    private boolean looping;
    private boolean prepared;
    private long pendingSeek = -1;
    private float speed = 1f;
    private int videoWidth, videoHeight;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setController(BaseVideoController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        if (controller != null) {
            controller.setPlayer(this);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The type is ignored in this stub, and every value just refits the surface to the video's
     * aspect ratio; the library's VideoPlayer instead switches the render view's scaling to the
     * given type, such as fill or center crop.
     */
    public void setScreenScaleType(int screenScaleType) {
        fitSurface();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void start() {
        if (url == null || url.isEmpty()) return;
        if (player == null) {
            open();
        } else if (prepared && !player.isPlaying()) {
            play();
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
            notifyState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (prepared && !player.isPlaying()) play();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        pendingSeek = -1;
        videoWidth = videoHeight = 0;
    }

    public void seekTo(long position) {
        if (prepared) player.seekTo((int) position);
        else pendingSeek = position;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (prepared && player.isPlaying()) applySpeed();
    }

    /**
     * This stub always returns false, so the back key is never consumed; the library's player
     * hands it to its controller, which can consume it (for instance to leave full screen) and
     * then returns true.
     */
    public boolean onBackPressed() {
        return false;
    }

    private void open() {
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        notifyState(STATE_PREPARING);
        mp.setLooping(looping);
        mp.setOnPreparedListener(m -> {
            if (m != player) return;
            prepared = true;
            if (pendingSeek >= 0) m.seekTo((int) pendingSeek);
            pendingSeek = -1;
            play();
        });
        mp.setOnVideoSizeChangedListener((m, w, h) -> {
            videoWidth = w;
            videoHeight = h;
            fitSurface();
        });
        mp.setOnCompletionListener(m -> notifyState(STATE_COMPLETED));
        mp.setOnErrorListener((m, what, extra) -> {
            notifyState(STATE_ERROR);
            return true;
        });
        try {
            mp.setDataSource(url);
            if (holder != null) mp.setDisplay(holder);
            mp.prepareAsync();
        } catch (Exception e) {
            notifyState(STATE_ERROR);
        }
    }

    private void play() {
        player.start();
        applySpeed();
        notifyState(STATE_PLAYING);
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
            } catch (Exception ignored) {
            }
        }
    }

    private void notifyState(int state) {
        if (controller != null) controller.onPlayStateChanged(state);
    }

    private void fitSurface() {
        int w = getWidth(), h = getHeight();
        LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
        if (videoWidth > 0 && videoHeight > 0 && w > 0 && h > 0) {
            if ((long) videoWidth * h > (long) w * videoHeight) {
                lp.width = w;
                lp.height = (int) ((long) w * videoHeight / videoWidth);
            } else {
                lp.width = (int) ((long) h * videoWidth / videoHeight);
                lp.height = h;
            }
        } else {
            lp.width = lp.height = LayoutParams.MATCH_PARENT;
        }
        surfaceView.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::fitSurface);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        if (player != null) player.setDisplay(null);
    }
}
