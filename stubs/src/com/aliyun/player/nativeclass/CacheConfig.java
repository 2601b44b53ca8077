// Plain stand-in for the Aliyun player SDK's cache config (a video service; not rebuilt).
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean mEnable;
    public String mDir;
    public long mMaxDurationS;
    public int mMaxSizeMB;
}
