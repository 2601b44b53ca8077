// Plain stand-in for the Aliyun player demo's global player settings (a video service; not rebuilt).
package com.aliyun.player.alivcplayerexpand.constants;

import com.aliyun.player.IPlayer;

public class GlobalPlayerConfig {
    public enum PLAYTYPE { DEFAULT, AUTH, URL, MPS }

    public static final String DOWNLOAD_DIR_PATH = "download/";
    public static final String ENCRYPT_DIR_PATH = "encrypt/";
    public static final String CACHE_DIR_PATH = "cache/";

    public static PLAYTYPE mCurrentPlayType = PLAYTYPE.DEFAULT;
    public static IPlayer.RotateMode mRotateMode = IPlayer.RotateMode.ROTATE_0;
    public static IPlayer.MirrorMode mMirrorMode = IPlayer.MirrorMode.MIRROR_MODE_NONE;
    public static boolean mEnableHardDecodeType;
    public static boolean IS_MARQUEE;
    public static boolean IS_BARRAGE;
    public static String mRegion = "";
    public static String mPlayAuth;
    public static int mPreviewTime;

    public static class PlayConfig {
        public static boolean mAutoSwitchOpen;
        public static boolean mEnablePlayBackground;
        public static boolean mEnableAccurateSeekModule;
        public static int mStartBufferDuration;
        public static int mHighBufferDuration;
        public static int mMaxBufferDuration;
        public static int mMaxDelayTime;
        public static int mNetworkTimeout;
        public static int mMaxProbeSize;
        public static String mReferrer;
        public static String mHttpProxy;
        public static int mNetworkRetryCount;
        public static boolean mEnableSei;
        public static boolean mEnableClearWhenStop;
    }

    public static class PlayCacheConfig {
        public static boolean mEnableCache;
        public static String mDir;
        public static long mMaxDurationS;
        public static int mMaxSizeMB;
    }
}
