/*
 * Declares the callbacks a screen implements to show or hide its empty, error and loading states,
 * end load-more with no more data, show toasts, supply a Context, and handle logout.
 */
package com.valtavia.mediumspeedonlineschool.base;

import android.content.Context;
import android.view.View;

public interface IBaseView {

    /**
     * 显示/隐藏空布局
     */
    void showNullLayout();

    void hideNullLayout();

    void showErrorLayout(View.OnClickListener listener);

    void hideErrorLayout();

    void showLoading(String msg);

    void finishLoadMoreWithNoMoreData();

    void hideLoading();

    void showToast(CharSequence s);

    Context getContext();

    void onLoginOut();
}
