// Plain stand-in for the Aliyun player SDK's track info (a video service; not rebuilt).
package com.aliyun.player.nativeclass;

public class TrackInfo {
    public enum Type { TYPE_VOD }

    private Type type;
    private String vodDefinition;

    public Type getType() {
        return type;
    }

    public String getVodDefinition() {
        return vodDefinition;
    }
}
