/*
 * Builds the app's storage paths as string constants when the class first loads. SD_DIR comes from
 * the app's external files directory, the project folder is appended to it, and each cache folder
 * is appended to that, so every path ends with a separator. The album path instead points at the
 * shared DCIM Camera folder. Apps.getApp() runs during class loading, so first use must come after
 * it can return the app.
 */
package com.valtavia.mediumspeedonlineschool.base;

import android.os.Environment;

import com.valtavia.mediumspeedonlineschool.Apps;

import java.io.File;

/**
 * SD卡路径
 */
public class BaseSDPath {

    //获得项目SD卡根目录
    public static final String SD_DIR = Apps.getApp().getExternalFilesDir("").getAbsolutePath() + File.separator;

    public static final String BASD_FILE_DIR = "ZhongSuSchool"+File.separator;

    /**
     * Every cache path below extends this one by plain concatenation; for example, BASE_IMG_PATH
     * is SD_DIR + "ZhongSuSchool/" + "images/".
     */
    public static final String BASE_SDCARD_PATH = SD_DIR + BASD_FILE_DIR;

    /**
     * 项目默认缓存图片路径
     **/
    public static final String BASE_IMG_PATH = BASE_SDCARD_PATH + "images/";

    /**
     * 相册路径
     **/
    public static final String BASE_ALBUM_IMG_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera/";

    /**
     * 项目默认缓存文件路径
     **/
    public static final String BASE_FILE_PATH = BASE_SDCARD_PATH + "files/";

    /**
     * 项目默认缓存视频路径
     **/
    public static final String BASE_VIDEO_PATH = BASE_SDCARD_PATH + "videos/";

    /**
     * 项目默认缓存音乐路径
     **/
    public static final String BASE_MUSIC_PATH = BASE_SDCARD_PATH + "music/";

    /**
     * 项目默认缓存临时文件路径
     **/
    public static final String BASE_TEMP_FILE_PATH = BASE_SDCARD_PATH + "temp/";
}
