package com.valtavia.mediumspeedonlineschool.qq;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers for the QQ sign-in screens.
 */
public class Util {

    /** Downloads an image; null when it cannot be read. Call it off the main thread. */
    public static Bitmap getbitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** The QQ listeners call this on cancel or error; no dialog of this class is shown. */
    public static void dismissDialog() {
    }
}
