package com.valtavia.mediumspeedonlineschool.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment built from the layout of setContentView(); its buttons hand their taps to mClick.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected View mView;
    protected View.OnClickListener mClick;
    /** Shown at the bottom across the full width. */
    protected boolean isBottomShow;

    public BaseDialogFragment(View.OnClickListener click) {
        this.mClick = click;
    }

    public abstract int setContentView();

    public abstract void initView();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(setContentView(), container, false);
        initView();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isBottomShow) getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        else getWindow().setLayout(getResources().getDisplayMetrics().widthPixels * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public Window getWindow() {
        return getDialog().getWindow();
    }

    /** Slides the content from one vertical offset to another; dismiss closes the dialog after it. */
    public void startAnimation(int fromY, int toY, boolean dismiss) {
        mView.setTranslationY(fromY);
        mView.animate().translationY(toY).setDuration(300).withEndAction(() -> {
            if (dismiss) dismissAllowingStateLoss();
        }).start();
    }
}
