// Plain stand-in for the Aliyun player SDK's player interface (a video service; not rebuilt): the render modes only.
package com.aliyun.player;

public interface IPlayer {
    enum RotateMode { ROTATE_0 }

    enum MirrorMode { MIRROR_MODE_NONE }
}
