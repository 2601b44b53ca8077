/*
 * Fragment shell: onCreateView inflates getRootLayoutResID() without attaching it, and
 * onViewCreated then calls initView, initListener, initData and processLogic in that order.
 * onVisibleToUser fires when the fragment resumes while its visible hint is true, or when the hint
 * turns true while it is already resumed, so pager pages learn both ways that they are shown.
 * Toast, loading and navigation helpers mirror the activity ones using the host context.
 */
package com.valtavia.library.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valtavia.library.utils.toast.ToastManager;
import com.valtavia.library.weight.loading.LoadingDialog;

/**
 * Fragment 基类：布局、可见回调、加载框、跳转
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    protected abstract int getRootLayoutResID();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void processLogic(Bundle savedInstanceState);

    protected void initListener() {
    }

    protected void onVisibleToUser() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host context to Activity, so a host that is not an activity throws
        // ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the fragment manager adds the returned view to the container
        // itself.
        return inflater.inflate(getRootLayoutResID(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        initData();
        processLogic(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onVisibleToUser();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint set before the fragment resumes is skipped here and picked up by onResume
        // instead.
        if (isVisibleToUser && isResumed()) {
            onVisibleToUser();
        }
    }

    public void hideToolbar() {
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(id);
    }

    public void showToast(String msg) {
        ToastManager.showShortText(getContext(), msg);
    }

    public void showLoading(String msg) {
        // Uses the host activity as the LoadingDialog owner, so hideLoading from this fragment or
        // from its activity closes it.
        LoadingDialog.show(getActivity(), msg, true, true);
    }

    public void hideLoading() {
        LoadingDialog.dismiss(getActivity());
    }

    public void onIntent(Class<?> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    public void onIntent(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(getContext(), cls).putExtras(bundle));
    }

    public void onIntentForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getContext(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void onPermissionsGranted(int requestCode, java.util.List<String> perms) {
    }

    public void onPermissionsDenied(int requestCode, java.util.List<String> perms) {
    }
}
