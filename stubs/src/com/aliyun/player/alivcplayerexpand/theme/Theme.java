// Plain stand-in for the Aliyun player demo's skin themes (a video service; not rebuilt).
package com.aliyun.player.alivcplayerexpand.theme;

public enum Theme {
    Blue
}
