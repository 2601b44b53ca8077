/*
 * Keeps one ordered list of search strings per caller-chosen key in a private preferences file,
 * stored as a JSON array. Each add reads the whole list, changes it in memory and writes the whole
 * list back under the same key. A single instance is created lazily and reused.
 */
package com.valtavia.mediumspeedonlineschool.utils.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavia.mediumspeedonlineschool.Apps;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history per key, oldest first, kept in SharedPreferences as a JSON list.
 */
public class SearchRecordHelper {

    private static SearchRecordHelper instance;
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private SearchRecordHelper() {
        sp = Apps.getApp().getSharedPreferences("search_record", Context.MODE_PRIVATE);
    }

    public static SearchRecordHelper getInstance() {
        // The first call creates the instance and later calls return the same one; the preferences
        // file is opened from the application context only at that first call.
        if (instance == null) instance = new SearchRecordHelper();
        return instance;
    }

    /** A record searched again moves to the end. */
    public void addSearchRecord(String key, String record) {
        List<String> list = getResordList(key);
        // Removing an equal entry before appending keeps each record once; for example, [a, b, c]
        // plus a gives [b, c, a].
        list.remove(record);
        list.add(record);
        // apply writes asynchronously, but later reads through the same SharedPreferences already
        // see the new value.
        sp.edit().putString(key, gson.toJson(list)).apply();
    }

    public void clearSearchRecords(String key) {
        sp.edit().remove(key).apply();
    }

    public List<String> getResordList(String key) {
        // A missing key parses "[]", so the result is an empty list rather than null; each call
        // builds a new list, so changes to it are kept only if written back.
        return gson.fromJson(sp.getString(key, "[]"), new TypeToken<ArrayList<String>>() {}.getType());
    }
}
