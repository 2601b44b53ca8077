// Plain stand-in for the Aliyun player SDK's definitions (a video service; not rebuilt).
package com.aliyun.player.source;

public enum Definition {
    DEFINITION_AUTO
}
