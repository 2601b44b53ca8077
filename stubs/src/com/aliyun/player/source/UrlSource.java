// Plain stand-in for the Aliyun player SDK's URL source (a video service; not rebuilt).
package com.aliyun.player.source;

public class UrlSource {
    private String uri;
    private String title;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
