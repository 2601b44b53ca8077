// Stand-in for YCVideoPlayer's OnClarityChangedListener (library not served): the row picked in ChangeClarityDialog.
package com.yc.video.old.listener;

public interface OnClarityChangedListener {

    void onClarityChanged(int clarityIndex);

    void onClarityNotChanged();
}
