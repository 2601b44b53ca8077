/*
 * Caches course details and course directory lists as JSON strings in course_table and
 * section_table, and turns them back into beans with Gson. Each insert, query, update and delete
 * method opens the writable database through getDB, works on the shared db field, and calls
 * closeDB before it returns normally, so each call gets a fresh connection. The private existence
 * checks reuse the open handle without closing it, so an insert method can check for a duplicate
 * and then insert on the same connection.
 */
package com.valtavia.mediumspeedonlineschool.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavia.library.utils.log.HHLog;
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean;
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean;

import java.util.ArrayList;
import java.util.List;

public class CourseDBManage {
    private CacheDBHelper dbHelper = null;
    /**
     * Set lazily by getDB and reset to null by closeDB, so whether it is null shows whether a
     * connection is currently held.
     */
    private SQLiteDatabase db = null;

    public CourseDBManage(Context context) {
        dbHelper = new CacheDBHelper(context);
    }

    /**
     * Opens the writable database on first use and caches it in db, and later calls return that
     * handle until closeDB clears it. Methods here ignore the return value and read the field
     * directly.
     */
    public SQLiteDatabase getDB() {
        if (db == null) {
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    /**
     * 插入到Course表
     */
    public void insertCourse(int course_id, String course_info) {
        // When a row for this course_id already exists, the method calls closeDB() and returns
        // without inserting.
        getDB();
        if (queryCourseById(course_id)) {
            Log.w("TAG", "Course表中已存在id为：" + course_id + "的记录");
            closeDB();
            return;
        }
        ContentValues cv = new ContentValues();
        // _id is set to course_id instead of being assigned by AUTOINCREMENT, so course 42 is
        // stored with _id 42 and course_id 42.
        cv.put("_id", course_id);
        cv.put("course_id", course_id);
        cv.put("course_info", course_info);
        db.insert("course_table", null, cv);
        closeDB();
        Log.w("TAG", "course表中 已插入一条数据");
    }

    public void insertCourseSection(int course_id, String section_info) {
        getDB();
        // As in insertCourse, this early return closes db first.
        if (queryCourseSectionById(course_id)) {
            Log.w("TAG", "section表中已存在id为：" + course_id + "的记录");
            closeDB();
            return;
        }
        ContentValues cv = new ContentValues();
        // As in insertCourse, the row key equals the course id.
        cv.put("_id", course_id);
        cv.put("course_id", course_id);
        cv.put("section_info", section_info);
        db.insert("section_table", null, cv);
        closeDB();
        Log.w("TAG", "section表中 已插入一条数据");
    }

    /**
     * 查询所有Course
     */
    public List<CourseBean> queryCourseList() {
        // Returns an empty list when the table has no rows, and each row's course_info is parsed
        // by setCourse.
        getDB();
        Cursor cursor = null;
        List<CourseBean> list = new ArrayList<>();
        try {
            cursor = db.query("course_table", null, null, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                CourseBean course = setCourse(cursor);
                list.add(course);
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        closeDB();
        return list;
    }

    public List<CourseDirectoryBean> queryCourseSectionList() {
        getDB();
        Cursor cursor = null;
        List<CourseDirectoryBean> list = new ArrayList<>();
        try {
            cursor = db.query("section_table", null, null, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // Each section row holds a whole JSON array, so its elements are flattened into
                // the result, and rows for different courses end up concatenated in one list.
                List<CourseDirectoryBean> item = setCourseDirectoryList(cursor);
                list.addAll(item);
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        closeDB();
        return list;
    }

    /**
     * 通过课程ID，查询Course
     */
    public CourseBean queryCourseInfo(int course_id) {
        getDB();
        Cursor cursor = null;
        CourseBean course = null;
        try {
            cursor = db.rawQuery("select * from course_table where course_id=?", new String[]{course_id + ""});
            // If several rows match, the loop keeps the last one parsed, and with no match the
            // method returns null.
            while (cursor != null && cursor.moveToNext()) {
                course = setCourse(cursor);
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        closeDB();
        return course;
    }

    public List<CourseDirectoryBean> querySectionListByCourseId(int course_id) {
        getDB();
        Cursor cursor = null;
        List<CourseDirectoryBean> list = new ArrayList<>();
        try {
            cursor = db.rawQuery("select * from section_table where course_id=?", new String[]{course_id + ""});
            while (cursor != null && cursor.moveToNext()) {
                List<CourseDirectoryBean> item = setCourseDirectoryList(cursor);
                list.addAll(item);
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        closeDB();
        return list;
    }

    /**
     * 通过课程ID，查询课程表是否已存在这个课程id
     */
    private boolean queryCourseById(int course_id) {
        // Opens db if needed but does not close it, so insertCourse can keep using the same handle
        // for the insert that follows.
        getDB();
        boolean bl = false;
        Cursor cursor = db.rawQuery("select * from course_table where course_id=?", new String[]{course_id + ""});
        // Only whether a first row exists matters, and no column is read.
        if (cursor.moveToNext()) {
            bl = true;
        }
        cursor.close();
        return bl;
    }

    private boolean queryCourseSectionById(int course_id) {
        getDB();
        boolean bl = false;
        Cursor cursor = db.rawQuery("select * from section_table where course_id=?", new String[]{course_id + ""});
        if (cursor.moveToNext()) {
            bl = true;
        }
        cursor.close();
        return bl;
    }

    private CourseBean setCourse(Cursor cursor) {
        String course_info = cursor.getString(cursor.getColumnIndex("course_info"));
        Gson gson = new Gson();
        // For a null course_info Gson returns null, so that row yields a null bean.
        return gson.fromJson(course_info, CourseBean.class);
    }

    private List<CourseDirectoryBean> setCourseDirectoryList(Cursor cursor) {
        String course_info = cursor.getString(cursor.getColumnIndex("section_info"));
        Gson gson = new Gson();
        // The TypeToken carries the generic type List<CourseDirectoryBean>, so Gson builds bean
        // objects for each array element.
        List<CourseDirectoryBean> info = gson.fromJson(course_info, new TypeToken<List<CourseDirectoryBean>>() {
        }.getType());
        return info;
    }

    /**
     * Course表数据修改
     */
    public void updateCourseInfoById(int course_id, String course_info) {
        getDB();
        ContentValues cv = new ContentValues();
        // Because inserts store _id equal to course_id, rewriting both keys leaves them unchanged
        // and only course_info actually changes. When no row matches, nothing is updated and no
        // row is created.
        cv.put("_id", course_id);
        cv.put("course_id", course_id);
        cv.put("course_info", course_info);
        db.update("course_table", cv, "course_id=?", new String[]{course_id + ""});
        closeDB();
    }

    public void updateCourseSectionInfoByCourseId(int course_id, String section_info) {
        getDB();
        ContentValues cv = new ContentValues();
        cv.put("_id", course_id);
        cv.put("course_id", course_id);
        cv.put("section_info", section_info);
        // Same pattern as updateCourseInfoById: only section_info changes, and a missing row is
        // not created.
        db.update("section_table", cv, "course_id=?", new String[]{course_id + ""});
        closeDB();
    }

    /**
     * 删除Course表中该课程的记录
     */
    public String deleteCourseByCourseId(int course_id) {
        getDB();
        // The fixed text is returned whether one row, several rows or none were deleted.
        db.delete("course_table", "course_id=?", new String[]{course_id + ""});
        closeDB();
        return "delete course_table OK";
    }

    /**
     * 删除section表中该课程的目录记录
     */
    public String deleteSectionByCourseId(int course_id) {
        getDB();
        db.delete("section_table", "course_id=?", new String[]{course_id + ""});
        closeDB();
        return "delete section_table OK";
    }

    /**
     * 清空表
     */
    public String clearAllTable() {
        // Empties all four tables, including the folder and file tables FileDBManage uses, for
        // every uid. The tables themselves remain, and because they use AUTOINCREMENT, new _id
        // values continue past the old ones.
        getDB();
        db.execSQL("delete from course_table");
        db.execSQL("delete from section_table");
        db.execSQL("delete from brand_table");
        db.execSQL("delete from pdf_table");
        closeDB();
        HHLog.e("clearTable OK");
        return "clearTable OK";
    }

    /**
     * 关闭DataBase
     */
    public void closeDB() {
        // When db is already null this does nothing, and afterwards the next getDB opens a new
        // handle.
        if (db != null) {
            db.close();
        }
        db = null;
    }
}
