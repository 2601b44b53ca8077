/*
 * Stores values in the private "share_data" preferences of the BaseApp application, so BaseApp
 * must have been created first.
 */
package com.valtavia.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtavia.library.BaseApp;

/**
 * SharedPreferences 读写工具
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp() {
        return BaseApp.getApp().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = sp().edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Anything not Boolean is saved as text: put("n", 5) stores "5", and a null object
            // stores "null".
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultObject) {
        if (defaultObject instanceof Boolean) {
            return sp().getBoolean(key, (Boolean) defaultObject);
        }
        // For defaults that are not Boolean the stored string is returned, e.g. "5", not the
        // Integer 5; a missing key returns the default.
        return sp().contains(key) ? sp().getString(key, null) : defaultObject;
    }

    public static void clear() {
        sp().edit().clear().apply();
    }
}
