// Plain stand-in for the Aliyun downloader's config (a video service; not rebuilt).
package com.aliyun.downloader;

public class DownloaderConfig {
    public int mConnectTimeoutS;
    public long mNetworkTimeoutMs;
}
