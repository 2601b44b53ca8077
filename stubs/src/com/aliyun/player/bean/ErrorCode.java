// Plain stand-in for the Aliyun player SDK's error codes (a video service; not rebuilt).
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_SERVER_POP_TOKEN_EXPIRED(1),
    ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME(2),
    ERROR_UNKNOWN(3);

    private final int mValue;

    ErrorCode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
