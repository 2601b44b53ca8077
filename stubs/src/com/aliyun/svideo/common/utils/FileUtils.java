// Stand-in for the Aliyun short-video common module's file helper (module not served): the app's files dir, and delete of a file or folder.
package com.aliyun.svideo.common.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
    public static String getDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    public static void deleteFD(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}
