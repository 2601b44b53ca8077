// Plain stand-in for the Aliyun player SDK's VID play config (a video service; not rebuilt).
package com.aliyun.player;

import java.io.Serializable;

public class VidPlayerConfigGen implements Serializable {
    private int previewTime;

    public int getPreviewTime() {
        return previewTime;
    }

    public void setPreviewTime(int previewTime) {
        this.previewTime = previewTime;
    }
}
