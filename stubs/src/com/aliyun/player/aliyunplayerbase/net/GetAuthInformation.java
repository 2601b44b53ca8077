// Plain stand-in for the Aliyun player demo's play-auth request (a video service; not rebuilt): always answers that it is not available.
package com.aliyun.player.aliyunplayerbase.net;

import com.aliyun.player.aliyunplayerbase.bean.AliyunPlayAuth;

public class GetAuthInformation {
    public interface OnGetPlayAuthInfoListener {
        void onGetPlayAuthSuccess(AliyunPlayAuth.PlayAuthBean dataBean);

        void onGetPlayAuthError(String msg);
    }

    public void getVideoPlayAuthInfo(OnGetPlayAuthInfoListener listener) {
        listener.onGetPlayAuthError("播放鉴权服务不可用");
    }
}
