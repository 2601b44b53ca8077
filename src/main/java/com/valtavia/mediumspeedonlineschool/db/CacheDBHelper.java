/*
 * Defines the schema of the local SQLite database DOWNLOAD.db, version 1, which both managers in
 * this package open through this helper: course details and directories stored as JSON text keyed
 * by course_id, plus downloaded folders and PDF files keyed by uid.
 */
package com.valtavia.mediumspeedonlineschool.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "DOWNLOAD.db";

    public static final int DATABASE_VERSION = 1;

    public CacheDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each _id is an AUTOINCREMENT key, and course_info and section_info hold the JSON text
        // that CourseDBManage parses with Gson.
        db.execSQL("create table course_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,course_id INTEGER,course_info VARCHAR)");//课程详情
        db.execSQL("create table section_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,course_id INTEGER,section_info VARCHAR)");//课程目录
        db.execSQL("create table brand_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,brand_id INTEGER,parent_id INTEGER,title VARCHAR,img_path VARCHAR)");//下载分类
        db.execSQL("create table pdf_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,brand_id INTEGER,id INTEGER,title VARCHAR,img_path VARCHAR,create_time VARCHAR,pdf_path VARCHAR)");//下载文件
    }

    /**
     * No statements run here, so raising DATABASE_VERSION leaves existing tables and rows as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
