/*
 * Builds its whole control layer in code, with no layout file: the constructor adds a top bar, a
 * centred state label and a bottom bar to the controller. While attached, a Runnable polls the
 * player every 500 ms to move the seek bar and time label. Play-state changes swap the play/pause
 * icon and set the state text.
 */
package com.valtavia.mediumspeedonlineschool.course.video.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtavia.mediumspeedonlineschool.R;
import com.yc.video.controller.BaseVideoController;
import com.yc.video.player.VideoPlayer;

import java.util.Locale;

/**
 * Course player controls: a title bar, and a bottom bar with play/pause, progress, time and the
 * cache / speed / clarity / gather labels (R.id.tv_cache, tv_speed, tv_clarity, tv_gather) that the
 * screens wire up. A tap on the video shows or hides both bars.
 */
public class BasisHorizontalVideoController extends BaseVideoController {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView titleView;
    private final TextView stateView;
    private final LinearLayout topView;
    private final LinearLayout bottomView;
    private final ImageView playView;
    private final SeekBar seekBar;
    private final TextView timeView;

    /**
     * The Runnable re-posts itself even when mPlayer is null, so updates begin as soon as a player
     * is set.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                long duration = mPlayer.getDuration();
                long position = mPlayer.getCurrentPosition();
                // Max and progress both take the player's millisecond values cast to int, so a
                // dragged value maps straight back to a seekTo position. The max is reset on every
                // tick so it follows a changing duration.
                seekBar.setMax((int) duration);
                seekBar.setProgress((int) position);
                // For example, position 75000 and duration 600000 show 01:15/10:00.
                timeView.setText(format(position) + "/" + format(duration));
            }
            handler.postDelayed(this, 500);
        }
    };

    public BasisHorizontalVideoController(Context context) {
        super(context);
        topView = new LinearLayout(context);
        // 0x66000000 is black at alpha 0x66, about 40% opacity, so the video shows through both
        // bars.
        topView.setBackgroundColor(0x66000000);
        titleView = label(16);
        topView.addView(titleView);
        addView(topView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        stateView = label(14);
        addView(stateView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        bottomView = new LinearLayout(context);
        bottomView.setGravity(Gravity.CENTER_VERTICAL);
        bottomView.setBackgroundColor(0x66000000);
        playView = new ImageView(context);
        playView.setImageResource(android.R.drawable.ic_media_play);
        // The tap toggles on the player's actual state, not on the icon shown.
        playView.setOnClickListener(v -> {
            if (mPlayer == null) return;
            if (mPlayer.isPlaying()) mPlayer.pause();
            else mPlayer.resume();
        });
        bottomView.addView(playView);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                // The timer's own setProgress calls arrive with fromUser false, so they never feed
                // back into seekTo.
                if (fromUser && mPlayer != null) mPlayer.seekTo(value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        bottomView.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        timeView = label(12);
        bottomView.addView(timeView);
        // This loop fixes the left-to-right order after the time label. Only the gather label gets
        // text; the others stay empty until set from outside.
        for (int id : new int[]{R.id.tv_speed, R.id.tv_clarity, R.id.tv_gather, R.id.tv_cache}) {
            TextView view = label(14);
            view.setId(id);
            if (id == R.id.tv_gather) view.setText("选集");
            bottomView.addView(view);
        }
        addView(bottomView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Both bars are keyed on the bottom bar's visibility, so the two always flip together.
        setOnClickListener(v -> {
            int visibility = bottomView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            topView.setVisibility(visibility);
            bottomView.setVisibility(visibility);
        });
    }

    public View getBottomView() {
        return bottomView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onPlayStateChanged(int state) {
        // Every state except playing shows the play icon. The state label is blank except while
        // preparing or after an error.
        playView.setImageResource(state == VideoPlayer.STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        stateView.setText(state == VideoPlayer.STATE_PREPARING ? "加载中…" : state == VideoPlayer.STATE_ERROR ? "播放失败" : "");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Polling starts on attach and is removed on detach, so the Runnable stops touching the
        // views once the controller leaves the window.
        handler.post(progress);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(progress);
        super.onDetachedFromWindow();
    }

    private TextView label(int sizeSp) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        // This converts 8 dp to pixels: at density 2.0 it is 16 px on each side.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static String format(long millis) {
        // Minutes are not wrapped into hours: 3725000 ms gives 62:05.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
