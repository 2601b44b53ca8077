// Stand-in for YCVideoPlayer's VideoInfoBean (library not served): one speed or clarity entry.
package com.yc.video.config;

public class VideoInfoBean {

    private final String title;
    private final String grade;
    private final String p;
    private final String videoUrl;

    public VideoInfoBean(String title, String grade, String p, String videoUrl) {
        this.title = title;
        this.grade = grade;
        this.p = p;
        this.videoUrl = videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getGrade() {
        return grade;
    }

    public String getP() {
        return p;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
