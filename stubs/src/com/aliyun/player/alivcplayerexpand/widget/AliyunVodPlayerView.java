// Plain stand-in for the Aliyun player demo's VOD player view (a video service; not rebuilt): a placeholder surface with the title, the control ids and a play/pause state.
package com.aliyun.player.alivcplayerexpand.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.player.IPlayer;
import com.aliyun.player.alivcplayerexpand.R;
import com.aliyun.player.alivcplayerexpand.theme.Theme;
import com.aliyun.player.alivcplayerexpand.view.control.ControlView;
import com.aliyun.player.alivcplayerexpand.view.control.CustomTrackInfo;
import com.aliyun.player.alivcplayerexpand.view.function.MarqueeView;
import com.aliyun.player.aliyunplayerbase.util.AliyunScreenMode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

import java.util.ArrayList;

public class AliyunVodPlayerView extends FrameLayout {
    public MarqueeView mMarqueeView;
    private final TextView mTitleView;
    private final TextView mStateView;
    private PlayerConfig mPlayerConfig = new PlayerConfig();
    private OnScreenBrightnessListener mOnScreenBrightnessListener;
    private OnOrientationChangeListener mOrientationChangeListener;
    private ControlView.OnTrackInfoClickListener mOnTrackInfoClickListener;
    private boolean mAutoPlay;
    private boolean mHasSource;
    private boolean mPlaying;

    public interface OnScreenBrightnessListener {
        void onScreenBrightness(int brightness);
    }

    public interface OnOrientationChangeListener {
        void orientationChange(boolean from, AliyunScreenMode currentMode);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mStateView = new TextView(context);
        mStateView.setTextColor(Color.WHITE);
        mStateView.setTextSize(32);
        mStateView.setGravity(Gravity.CENTER);
        // Tapping the state text only flips the flag and its label; this stub decodes and plays no
        // media, unlike the library's view.
        mStateView.setOnClickListener(v -> {
            mPlaying = mHasSource && !mPlaying;
            showState();
        });
        addView(mStateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.addView(image(R.id.alivc_title_back, android.R.drawable.ic_menu_revert));
        mTitleView = text(R.id.alivc_title_title);
        top.addView(mTitleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        top.addView(image(R.id.alivc_title_close, android.R.drawable.ic_menu_close_clear_cancel));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.addView(text(R.id.tv_speed));
        TextView clarity = text(R.id.tv_clarity);
        clarity.setOnClickListener(v -> {
            // The listener always gets an empty list here, while the library's view passes the
            // definitions of the loaded video.
            if (mOnTrackInfoClickListener != null) mOnTrackInfoClickListener.onDefinitionClick(new ArrayList<CustomTrackInfo>());
        });
        bottom.addView(clarity);
        TextView gather = text(R.id.tv_gather);
        gather.setText("选集");
        bottom.addView(gather);
        bottom.addView(text(R.id.tv_cache));
        bottom.addView(image(R.id.alivc_screen_mode, android.R.drawable.ic_menu_crop));
        addView(bottom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        mMarqueeView = new MarqueeView(context);
        mMarqueeView.setTextColor(0x80FFFFFF);
        addView(mMarqueeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        TextView content = text(R.id.tv_content);
        content.setTextColor(0x80FFFFFF);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        showState();
    }

    private TextView text(int id) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setTextColor(Color.WHITE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private ImageView image(int id, int drawable) {
        ImageView view = new ImageView(getContext());
        view.setId(id);
        view.setImageResource(drawable);
        return view;
    }

    private void showState() {
        mStateView.setText(mPlaying ? "\u25B6" : "\u275A\u275A");
    }

    /**
     * The auth only marks that a source is set; nothing is fetched or played, unlike the library's
     * view.
     */
    public void setAuthInfo(VidAuth vidAuth) {
        mHasSource = true;
        mPlaying = mAutoPlay;
        showState();
    }

    public void setLocalSource(UrlSource urlSource) {
        mTitleView.setText(urlSource.getTitle());
        mHasSource = true;
        mPlaying = mAutoPlay;
        showState();
    }

    public void updateTitleView(String title) {
        mTitleView.setText(title);
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void pause() {
        mPlaying = false;
        showState();
    }

    public void reTry() {
        mPlaying = mHasSource;
        showState();
    }

    public void onResume() {
        mPlaying = mHasSource && mAutoPlay;
        showState();
    }

    public void onStop() {
        mPlaying = false;
        showState();
    }

    public void onDestroy() {
        mHasSource = false;
        mPlaying = false;
        mOnScreenBrightnessListener = null;
        mOrientationChangeListener = null;
        mOnTrackInfoClickListener = null;
        showState();
    }

    public PlayerConfig getPlayerConfig() {
        return mPlayerConfig;
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        mPlayerConfig = playerConfig;
    }

    /**
     * The brightness and orientation listeners are stored but never called here, while the
     * library's view reports gestures and rotation to them.
     */
    public void setOnScreenBrightness(OnScreenBrightnessListener listener) {
        mOnScreenBrightnessListener = listener;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        mOrientationChangeListener = listener;
    }

    public void setOnTrackInfoClickListener(ControlView.OnTrackInfoClickListener listener) {
        mOnTrackInfoClickListener = listener;
    }

    /**
     * This and every setter or call below it have no effect in the stub, unlike the library's
     * view.
     */
    public void setSpeed(float speed) {
    }

    public void setScreenBrightness(int brightness) {
    }

    public void setTheme(Theme theme) {
    }

    public void setRenderRotate(IPlayer.RotateMode rotateMode) {
    }

    public void setRenderMirrorMode(IPlayer.MirrorMode mirrorMode) {
    }

    public void setEnableHardwareDecoder(boolean enable) {
    }

    public void setCacheConfig(CacheConfig cacheConfig) {
    }

    public void setActivity(Activity activity) {
    }

    public void startNetWatch() {
    }

    public void needOnlyFullScreenPlay(boolean onlyFullScreen) {
    }

    public void enableNativeLog() {
    }

    public void selectTrack(TrackInfo trackInfo) {
    }
}
