/*
 * Base fragment that inflates a layout chosen by the subclass, then calls initView, initData and
 * processLogic once the view exists. Its main-looper Handler passes each Message to the abstract
 * handler(msg), so messages posted from any thread are handled on the UI thread. onResume and
 * setUserVisibleHint together decide when onVisibleToUser fires. Permission results go through
 * EasyPermissions, whose callbacks are empty here for subclasses to override.
 */
package com.valtavia.mediumspeedonlineschool.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.valtavia.library.utils.log.HHLog;
import com.valtavia.library.utils.toast.ToastManager;
import com.valtavia.library.weight.loading.LoadingDialog;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fragment base of the HttpUtil screens: layout from getRootLayoutResID(), replies of requests sent
 * with getHandler() arrive in handler(msg), onVisibleToUser() runs each time the page is shown.
 */
public abstract class ProV4Fragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    private final Gson gson = new Gson();
    /**
     * The handler lives as long as the fragment instance, not its view, so it can outlive a
     * destroyed view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            handler(msg);
        }
    };

    protected abstract int getRootLayoutResID();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void processLogic(Bundle savedInstanceState);

    public abstract void handler(Message msg);

    /** The page became visible (resumed and selected in its pager). */
    public void onVisibleToUser() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself; the container
        // only supplies layout params.
        return inflater.inflate(getRootLayoutResID(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initView runs first so initData and processLogic can use the views it
        // sets up. All three run again whenever the view is recreated.
        initView(savedInstanceState);
        initData();
        processLogic(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment that is never given a hint keeps the default of true, so it gets this
        // callback on every resume.
        if (getUserVisibleHint()) onVisibleToUser();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This covers the other order, a page selected while already resumed. Between the two
        // checks, the callback fires when the later of the two conditions becomes true.
        if (isVisibleToUser && isResumed()) onVisibleToUser();
    }

    public Handler getHandler() {
        return handler;
    }

    public Gson getGson() {
        return gson;
    }

    public String getToken() {
        // requireContext throws IllegalStateException while the fragment is not attached.
        return Share.Companion.getToken(requireContext());
    }

    public void log(String msg) {
        HHLog.e(msg);
    }

    public void showToastShort(Context context, String msg) {
        ToastManager.showShortText(context, msg);
    }

    public void showShortToast(Activity activity, String msg) {
        ToastManager.showShortText(activity, msg);
    }

    public void showLoading(String msg) {
        LoadingDialog.show(getActivity(), msg, false, true);
    }

    public void hideLoading() {
        LoadingDialog.dismiss(getActivity());
    }

    public boolean hasLocationAndContactsPermissions(String... permissions) {
        return EasyPermissions.hasPermissions(requireContext(), permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions routes the result to this fragment's onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }
}
