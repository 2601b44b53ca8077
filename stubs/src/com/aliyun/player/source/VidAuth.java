// Plain stand-in for the Aliyun player SDK's VID + play-auth source (a video service; not rebuilt).
package com.aliyun.player.source;

import com.aliyun.player.VidPlayerConfigGen;

import java.io.Serializable;
import java.util.List;

public class VidAuth implements Serializable {
    private String vid;
    private String playAuth;
    private String region;
    private VidPlayerConfigGen playConfig;
    private List<Definition> definition;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public VidPlayerConfigGen getPlayConfig() {
        return playConfig;
    }

    public void setPlayConfig(VidPlayerConfigGen playConfig) {
        this.playConfig = playConfig;
    }

    public void setDefinition(List<Definition> definition) {
        this.definition = definition;
    }
}
