// Plain stand-in for the Aliyun player demo's download manager (a video service; not rebuilt): in-memory records, and a "download" writes a small placeholder file.
package com.aliyun.player.alivcplayerexpand.util.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.downloader.DownloaderConfig;
import com.aliyun.player.alivcplayerexpand.util.database.LoadDbDatasListener;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.source.VidAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AliyunDownloadManager {
    private static AliyunDownloadManager sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AliyunDownloadInfoListener> mListeners = new ArrayList<>();
    private final List<AliyunDownloadMediaInfo> mRecords = new ArrayList<>();
    private String mDownloadDir;

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AliyunDownloadManager();
        }
        return sInstance;
    }

    public String getDownloadDir() {
        return mDownloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        mDownloadDir = downloadDir;
    }

    /**
     * The config is ignored in this stub, while the library's download manager applies it to its
     * downloader.
     */
    public void setDownloaderConfig(DownloaderConfig config) {
    }

    public void setmVidAuth(VidAuth vidAuth) {
    }

    public void addDownloadInfoListener(AliyunDownloadInfoListener listener) {
        mListeners.add(listener);
    }

    public void removeDownloadInfoListener(AliyunDownloadInfoListener listener) {
        mListeners.remove(listener);
    }

    public void prepareDownload(int courseId, int videoId, VidAuth vidAuth) {
        AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
        info.vid = vidAuth.getVid();
        // The stub prepares one fixed SD entry, while the library reports one entry for each
        // quality the video offers.
        info.quality = "SD";
        info.setVidAuth(vidAuth);
        info.setCourseId(courseId);
        info.setVideoId(videoId);
        info.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
        List<AliyunDownloadMediaInfo> infos = new ArrayList<>();
        infos.add(info);
        mHandler.post(() -> {
            for (AliyunDownloadInfoListener l : new ArrayList<>(mListeners)) l.onPrepared(infos);
        });
    }

    public void startDownload(AliyunDownloadMediaInfo info) {
        File file = new File(mDownloadDir, info.vid + "_" + info.quality + ".mp4");
        info.savePath = file.getAbsolutePath();
        mRecords.remove(info);
        mRecords.add(info);
        mHandler.post(() -> {
            info.setStatus(AliyunDownloadMediaInfo.Status.Start);
            for (AliyunDownloadInfoListener l : new ArrayList<>(mListeners)) l.onStart(info);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(("placeholder video " + info.vid).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                info.setStatus(AliyunDownloadMediaInfo.Status.Error);
                for (AliyunDownloadInfoListener l : new ArrayList<>(mListeners)) l.onError(info, ErrorCode.ERROR_UNKNOWN, e.getMessage(), null);
                return;
            }
            info.size = file.length();
            info.setProgress(100);
            for (AliyunDownloadInfoListener l : new ArrayList<>(mListeners)) l.onProgress(info, 100);
            info.setStatus(AliyunDownloadMediaInfo.Status.Complete);
            for (AliyunDownloadInfoListener l : new ArrayList<>(mListeners)) l.onCompletion(info);
        });
    }

    public void deleteFile(AliyunDownloadMediaInfo info) {
        if (info.savePath != null) {
            new File(info.savePath).delete();
        }
        mRecords.remove(info);
        mHandler.post(() -> {
            for (AliyunDownloadInfoListener l : new ArrayList<>(mListeners)) l.onDelete(info);
        });
    }

    /**
     * The listener is called at once, on the caller's thread, with the in-memory records, while
     * the library reads them from its database.
     */
    public void findDatasByDb(LoadDbDatasListener listener) {
        listener.onLoadSuccess(new ArrayList<>(mRecords));
    }
}
