// Plain stand-in for the Aliyun player demo's download database (a video service; not rebuilt): records stay in AliyunDownloadManager's memory.
package com.aliyun.player.alivcplayerexpand.util.database;

import android.content.Context;

public class DatabaseManager {
    private static final DatabaseManager sInstance = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return sInstance;
    }

    public void createDataBase(Context context) {
    }
}
