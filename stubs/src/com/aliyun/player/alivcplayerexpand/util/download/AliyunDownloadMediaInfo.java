// Plain stand-in for the Aliyun player demo's download record (a video service; not rebuilt); Gson- and Serializable-friendly.
package com.aliyun.player.alivcplayerexpand.util.download;

import com.aliyun.player.source.VidAuth;

import java.io.Serializable;
import java.util.Objects;

public class AliyunDownloadMediaInfo implements Serializable {
    public enum Status { Idle, Prepare, Wait, Start, Stop, Complete, Error }

    String vid;
    String quality;
    String savePath;
    long size;
    private VidAuth vidAuth;
    private int courseId;
    private int videoId;
    private Status status = Status.Idle;
    private int progress;

    public String getVid() {
        return vid;
    }

    public String getQuality() {
        return quality;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getSize() {
        return size;
    }

    public VidAuth getVidAuth() {
        return vidAuth;
    }

    public void setVidAuth(VidAuth vidAuth) {
        this.vidAuth = vidAuth;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AliyunDownloadMediaInfo)) return false;
        AliyunDownloadMediaInfo other = (AliyunDownloadMediaInfo) o;
        return Objects.equals(vid, other.vid) && Objects.equals(quality, other.quality);
    }

    @Override
    public int hashCode() {
        return Objects.hash(vid, quality);
    }
}
