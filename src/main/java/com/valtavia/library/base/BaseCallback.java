package com.valtavia.library.base;

import com.lzy.okgo.callback.StringCallback;

/**
 * 网络请求回调基类（String 结果）
 */
public abstract class BaseCallback extends StringCallback {
}
