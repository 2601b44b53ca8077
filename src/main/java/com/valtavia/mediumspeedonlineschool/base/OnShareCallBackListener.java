/*
 * Callback that receives an int position through onShare.
 */
package com.valtavia.mediumspeedonlineschool.base;

public interface OnShareCallBackListener {
    void onShare(int position);
}
