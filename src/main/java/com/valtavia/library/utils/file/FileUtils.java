/*
 * Static helpers for copying a file through an 8 KB buffer, deleting a directory tree recursively,
 * and listing a directory's immediate subdirectory names.
 */
package com.valtavia.library.utils.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具：复制、删除目录、列出子目录
 */
public class FileUtils {

    public static boolean copy(String fromPath, String toPath, boolean deleteSource) {
        File from = new File(fromPath);
        File to = new File(toPath);
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On any read or write failure the partial target is removed and the source is left
            // untouched.
            to.delete();
            return false;
        }
        // The source is deleted only after a full copy.
        if (deleteSource) {
            from.delete();
        }
        return true;
    }

    public static void delDir(String dirPath, boolean deleteSelf) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Each child is removed along with its own contents; listFiles returns null for
                // plain files, so the recursion stops at them.
                delDir(file.getPath(), true);
            }
        }
        // With deleteSelf false the directory is emptied but kept.
        if (deleteSelf) {
            dir.delete();
        }
    }

    public static void deleteDir(String dirPath) {
        delDir(dirPath, true);
    }

    public static List<String> getFiledirList(String dirPath) {
        List<String> names = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        // A missing path or a plain file yields an empty list.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }
}
