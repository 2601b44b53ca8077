/*
 * Adapter layer over ProAct: getLayoutId and init forward to setContentView() and initView(). A
 * main-thread Handler passes each message it receives to handler(msg), so replies posted from
 * worker threads are handled on the UI thread. It also holds one shared Gson, the signed-in uid
 * from Share, shortcuts to the library toolbar views by id, an empty-content notice and a
 * confirm-before-dial dialog.
 */
package com.valtavia.mediumspeedonlineschool;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.valtavia.library.utils.log.HHLog;
import com.valtavia.mediumspeedonlineschool.base.Share;
import com.valtavia.mediumspeedonlineschool.login.LoginActivity;
import com.valtavia.mediumspeedonlineschool.pro.ProAct;
import com.valtavia.mediumspeedonlineschool.utils.dailog.TipsDialog;
import com.wt.weiutils.utils.CallPhoneUtil;

import java.text.DecimalFormat;

/**
 * Base of the HttpUtil screens: layout from setContentView(), views set up in initView(), replies
 * of requests sent with getHandler() arrive in handler(msg).
 */
public abstract class ProActivity extends ProAct {

    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Runs on the main looper, so handler(msg) may touch views.
            handler(msg);
        }
    };
    private TextView nullLayout;

    protected abstract int setContentView();

    protected abstract void initView();

    public abstract void handler(Message msg);

    @Override
    protected int getLayoutId() {
        return setContentView();
    }

    @Override
    protected void init() {
        initView();
    }

    public Handler getHandler() {
        return handler;
    }

    public Gson getGson() {
        return gson;
    }

    /** 0 while nobody is signed in. */
    public int getMinUid() {
        // Reads the uid from Share for this context on every call.
        return Share.Companion.getUid(this);
    }

    public void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    public void log(String msg) {
        HHLog.e(msg);
    }

    public void showToastShort(String msg) {
        showToast(msg);
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    public TextView getToolbarTitle() {
        // Looks the view up by id on every call rather than caching it.
        return findViewById(com.valtavia.library.R.id.lib_tv_title);
    }

    public ImageView getIv_back() {
        return findViewById(com.valtavia.library.R.id.lib_iv_back);
    }

    public View getToolbar() {
        return findViewById(com.valtavia.library.R.id.lib_toolbar);
    }

    public String stringToFormat(double d) {
        // Always two decimals: 3.456 gives "3.46" and 0.5 gives "0.50".
        return new DecimalFormat("#0.00").format(d);
    }

    /** The empty-list notice over the content. */
    public void showNullLayout() {
        // Built once and reused; it is added last to lib_content so it draws over the inflated
        // content.
        if (nullLayout == null) {
            nullLayout = new TextView(this);
            nullLayout.setText(R.string.app_base_null_text);
            ((ViewGroup) findViewById(com.valtavia.library.R.id.lib_content)).addView(nullLayout,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        nullLayout.setVisibility(View.VISIBLE);
    }

    public void hideNullLayout() {
        // Does nothing if the notice was never shown.
        if (nullLayout != null) nullLayout.setVisibility(View.GONE);
    }

    /** Asks before dialling the service number. */
    public void dialogOut(String mobile) {
        TipsDialog dialog = new TipsDialog(this, v -> {
            // Only the confirm button dials; other taps reach no action here.
            if (v.getId() == R.id.tv_confirm) CallPhoneUtil.callPhoneToDial(this, mobile);
        });
        dialog.show();
        dialog.setTipsTitle("客服热线");
        dialog.setTips(mobile);
    }
}
