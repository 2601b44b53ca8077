/*
 * Gives every screen a shared shell: onCreate sets a transparent status bar and inflates a library
 * layout holding a toolbar and a content area. It then inflates the subclass's getLayoutId()
 * layout into that area and calls init, initListener and initData in that order. The toolbar views
 * found there back the title, back-button and right-side setters, so those setters only work after
 * onCreate. Each activity registers with AppManager on create and is removed on destroy, which the
 * closeActivity and closeAllactivity helpers rely on.
 */
package com.valtavia.library.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valtavia.library.R;
import com.valtavia.library.utils.toast.ToastManager;
import com.valtavia.library.weight.loading.LoadingDialog;
import com.wt.weiutils.utils.AppManager;

/**
 * Activity 基类：标题栏、加载框、跳转、Activity 栈
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    private View toolbar;
    private ImageView ivBack;
    private TextView tvTitle;
    private View rightLayout;
    private TextView toolbarRightText;
    private ImageView toolbarRightImg;
    /**
     * Starts false, is set false in onResume and true in onPause, so it reads true while the
     * screen is paused or stopped.
     */
    private boolean isPause;

    protected abstract int getLayoutId();

    protected abstract void init();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getInstance().addActivity(this);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Layout-fullscreen lets content draw under the status bar; light-status-bar asks for dark
        // icons on it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.lib_base_activity);
        toolbar = findViewById(R.id.lib_toolbar);
        ivBack = findViewById(R.id.lib_iv_back);
        tvTitle = findViewById(R.id.lib_tv_title);
        rightLayout = findViewById(R.id.lib_right_layout);
        toolbarRightText = findViewById(R.id.lib_tv_right);
        toolbarRightImg = findViewById(R.id.lib_iv_right);
        // Top padding of the status bar height keeps the toolbar's contents below the bar that the
        // fullscreen flags draw over.
        toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        ivBack.setOnClickListener(v -> onBackPressed());
        // The back label forwards its tap to the back icon, so both trigger onBackPressed.
        findViewById(R.id.lib_tv_back).setOnClickListener(v -> ivBack.performClick());
        // The right label forwards to the right image, so one listener set on getToolbarRightImg()
        // serves both.
        toolbarRightText.setOnClickListener(v -> toolbarRightImg.performClick());
        // Inflated with attach true, the subclass layout becomes a child of lib_content; the init
        // hooks run after it, so their findViewById calls see its views.
        getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(R.id.lib_content), true);
        init();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    public void onPermissionsGranted(int requestCode, java.util.List<String> perms) {
    }

    public void onPermissionsDenied(int requestCode, java.util.List<String> perms) {
    }

    public boolean isPause() {
        return isPause;
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Guards calls that arrive before onCreate has looked up tvTitle.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
        ((TextView) findViewById(R.id.lib_tv_back)).setTextColor(color);
    }

    public void setBackBtnDrawable(int resId) {
        ivBack.setImageResource(resId);
    }

    public void setToolBarColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    public void setToolBarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hideToolbar() {
        setToolBarVisible(false);
    }

    public void showToolbar() {
        setToolBarVisible(true);
    }

    public TextView getToolbarRightText() {
        return toolbarRightText;
    }

    public ImageView getToolbarRightImg() {
        return toolbarRightImg;
    }

    /**
     * Shows the right layout without changing the right image's visibility.
     */
    public void setRightTextView(String text) {
        toolbarRightText.setText(text);
        showRightView();
    }

    public void setRightTextColor(int color) {
        toolbarRightText.setTextColor(color);
    }

    public void setRightImagViewDrawable(int resId) {
        toolbarRightImg.setImageResource(resId);
        toolbarRightImg.setVisibility(View.VISIBLE);
        showRightView();
    }

    public void hidRightView() {
        rightLayout.setVisibility(View.GONE);
    }

    public void showRightView() {
        rightLayout.setVisibility(View.VISIBLE);
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name and converts it to pixels.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(id);
    }

    public void showToast(String msg) {
        ToastManager.showShortText(this, msg);
    }

    public void showLoading(String msg) {
        showLoading(msg, true, true);
    }

    public void showLoading(String msg, boolean touchOutside, boolean cancelable) {
        LoadingDialog.show(this, msg, touchOutside, cancelable);
    }

    public void hideLoading() {
        LoadingDialog.dismiss(this);
    }

    public void onIntent(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void onIntent(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(this, cls).putExtras(bundle));
    }

    public void onIntentForResult(Class<?> cls, Bundle bundle, int requestCode) {
        // A null bundle starts the activity with no extras.
        startActivityForResult(bundle == null ? new Intent(this, cls) : new Intent(this, cls).putExtras(bundle), requestCode);
    }

    public void closeActivity(Class<?> cls) {
        AppManager.getInstance().finishActivity(cls);
    }

    public void closeAllactivity() {
        AppManager.getInstance().finishAllActivity();
    }

    public void closeAllactivity(Class<?> except) {
        AppManager.getInstance().finishAllActivity(except);
    }

    /**
     * replace removes whatever fragment is in the container before adding this one; the commit is
     * applied asynchronously.
     */
    public void addContainerFragement(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    public void onHideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window that holds the given view.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
