// Plain stand-in for the Aliyun player demo's screen modes (a video service; not rebuilt).
package com.aliyun.player.aliyunplayerbase.util;

public enum AliyunScreenMode {
    Full
}
