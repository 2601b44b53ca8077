/*
 * Keeps a per-user local index of downloaded folders in brand_table and downloaded PDF files in
 * pdf_table. Each query, update and delete filters rows by a uid, usually read from
 * Share.Companion.getUid at call time. Folders point to a parent through parent_id and files point
 * to a folder through brand_id, and queryBrandListByParentId and queryPdfFileListByBrandId follow
 * those links. Most public operations open db through getDB and call closeDB before returning,
 * while the private existence checks leave it open for the insert that follows. Beans are filled
 * column by column rather than from JSON.
 */
package com.valtavia.mediumspeedonlineschool.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valtavia.library.utils.log.HHLog;
import com.valtavia.mediumspeedonlineschool.Apps;
import com.valtavia.mediumspeedonlineschool.base.Share;
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp;
import com.valtavia.mediumspeedonlineschool.personal.information.bean.InformationBean;

import java.util.ArrayList;
import java.util.List;

public class FileDBManage {

    private CacheDBHelper dbHelper = null;
    /**
     * Set lazily by getDB and reset to null by closeDB, and shared by every method in this class.
     */
    private SQLiteDatabase db = null;

    public FileDBManage(Context context) {
        dbHelper = new CacheDBHelper(context);
    }

    /**
     * Opens the writable database on first use and returns the cached handle until closeDB clears
     * it.
     */
    public SQLiteDatabase getDB() {
        if (db == null) {
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    /**
     * 存储文件夹
     */
    public void insertBrand(int parent_id, BrandResp brand) {
        getDB();
        int id = brand.getId();
        // uid is read on every call, so rows belong to whichever user Share reports at that
        // moment.
        int uid = Share.Companion.getUid(Apps.getApps());
        // The duplicate check uses the pair (brand_id, uid), so the same folder can be stored once
        // per user. On a duplicate, the method calls closeDB() and returns without inserting.
        if (queryBrandById(id,uid)) {
            Log.w("TAG", "Brand表中已存在id为：" + id + "的记录");
            closeDB();
            return;
        }
        ContentValues cv = new ContentValues();
        // Unlike the course tables, _id is left for AUTOINCREMENT to assign, and brand_id stores
        // the folder's own id from BrandResp.
        cv.put("uid", uid);
        cv.put("parent_id", parent_id);
        cv.put("brand_id", id);
        cv.put("title", brand.getTitle());
        cv.put("img_path", brand.getImgurl());
        db.insert("brand_table", null, cv);
        closeDB();
        Log.w("TAG", "Brand表中 已插入一条数据");
    }

    /**
     * 存储下载文件
     */
    public void insertPdfFile(int brand_id, InformationBean data) {
        getDB();
        int id = data.getId();
        int uid = Share.Companion.getUid(Apps.getApps());
        // As with folders, a file is unique per (id, uid), and the early return closes db first.
        if (isPdfFileById(id,uid)) {
            Log.w("TAG", "pdf表中已存在id为：" + id + "的记录");
            closeDB();
            return;
        }
        ContentValues cv = new ContentValues();
        // brand_id links the file to its folder, id stores the file's own id from InformationBean,
        // and _id is assigned by SQLite.
        cv.put("brand_id", brand_id);
        cv.put("uid", uid);
        cv.put("id", id);
        cv.put("title", data.getTitle());
        cv.put("create_time", data.getCreate_time());
        cv.put("img_path", data.getImgurl());
        cv.put("pdf_path", data.getFilePath());
        db.insert("pdf_table", null, cv);
        closeDB();
        Log.w("TAG", "pdf表中 已插入一条数据");
    }



    /**
     * Returns null when the current user has no folder with this brand_id. Because insertBrand
     * refuses duplicates per (brand_id, uid), at most one row normally matches.
     */
    public BrandResp queryBrand(int id) {
        getDB();
        int uid = Share.Companion.getUid(Apps.getApps());
        Cursor cursor = null;
        BrandResp brand = null;
        try {
            cursor = db.rawQuery("select * from brand_table where brand_id=? and uid=?", new String[]{id + "",uid+""});
            while (cursor != null && cursor.moveToNext()) {
                brand = setBrand(cursor);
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
        return brand;
    }

    /**
     * 查询本地所有分类
     */
    public List<BrandResp> queryBrandList() {
        getDB();
        Cursor cursor = null;
        List<BrandResp> list = new ArrayList<>();
        try {
            int uid = Share.Companion.getUid(Apps.getApps());
            // Like queryBrand, this query filters by uid, so it returns only the current user's
            // folders.
            cursor = db.query("brand_table", null, "uid=?", new String[]{uid + ""}, null, null, null);
            // Returns an empty list when the current user has no folders.
            while (cursor != null && cursor.moveToNext()) {
                BrandResp brand = setBrand(cursor);
                list.add(brand);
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
     * 查询该分类下子分类
     */
    public List<BrandResp> queryBrandListByParentId(int parent_id) {
        getDB();
        Cursor cursor = null;
        List<BrandResp> list = new ArrayList<>();
        try {
            int uid = Share.Companion.getUid(Apps.getApps());
            // This query matches on parent_id and uid.
            cursor = db.rawQuery("select * from brand_table where parent_id=? and uid=?", new String[]{parent_id + "",uid+""});
            // A parent with no children, or a parent_id never stored, gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                BrandResp brand = setBrand(cursor);
                list.add(brand);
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
     * Lists the current user's files in one folder, and the list is empty when the folder has
     * none.
     */
    public List<InformationBean> queryPdfFileListByBrandId(int brand_id) {
        getDB();
        int uid = Share.Companion.getUid(Apps.getApps());
        Cursor cursor = null;
        List<InformationBean> list = new ArrayList<>();
        try {
            cursor = db.rawQuery("select * from pdf_table where brand_id=? and uid=?", new String[]{brand_id + "",uid+""});
            while (cursor != null && cursor.moveToNext()) {
                InformationBean info = setInformation(cursor);
                list.add(info);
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
     * Returns null when the current user has no file with this id.
     */
    public InformationBean queryPdfFileById(int id) {
        getDB();
        int uid = Share.Companion.getUid(Apps.getApps());
        Cursor cursor = null;
        InformationBean info = null;
        try {
            cursor = db.rawQuery("select * from pdf_table where id=? and uid=?", new String[]{id + "",uid+""});
            while (cursor != null && cursor.moveToNext()) {
                info = setInformation(cursor);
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
        return info;
    }

    /**
     * Leaves db open so insertBrand can insert on the same handle right after the check.
     */
    private boolean queryBrandById(int id,int uid) {
        getDB();
        boolean bl = false;
        Cursor cursor = db.rawQuery("select * from brand_table where brand_id=? and uid=?", new String[]{id + "",uid+""});
        if (cursor.moveToNext()) {
            bl = true;
        }
        cursor.close();
        return bl;
    }

    /**
     * True when the given uid owns at least one folder row, whatever its brand_id.
     */
    private boolean queryBrandByUid(int uid) {
        getDB();
        boolean bl = false;
        Cursor cursor = db.rawQuery("select * from brand_table where uid=?", new String[]{uid + ""});
        if (cursor.moveToNext()) {
            bl = true;
        }
        cursor.close();
        return bl;
    }

    /**
     * Leaves db open so insertPdfFile can insert on the same handle right after the check.
     */
    private boolean isPdfFileById(int id,int uid) {
        getDB();
        boolean bl = false;
        Cursor cursor = db.rawQuery("select * from pdf_table where id=? and uid=?", new String[]{id + "",uid+""});
        if (cursor.moveToNext()) {
            bl = true;
        }
        cursor.close();
        return bl;
    }

    /**
     * Unlike the other public methods here, this returns with db still open, and the handle is
     * reused by the next getDB and released by the next closeDB.
     */
    public boolean isPdfFileByBrandId(int brand_id) {
        getDB();
        int uid = Share.Companion.getUid(Apps.getApps());
        boolean bl = false;
        Cursor cursor = db.rawQuery("select * from pdf_table where brand_id=? and uid=?", new String[]{brand_id + "",uid+""});
        if (cursor.moveToNext()) {
            bl = true;
        }
        cursor.close();
        return bl;
    }

    /**
     * Only brand_id, uid, title and img_path are copied into the bean, and parent_id and _id are
     * not read.
     */
    private BrandResp setBrand(Cursor cursor) {
        BrandResp brand = new BrandResp();
        brand.setId(cursor.getInt(cursor.getColumnIndex("brand_id")));
        brand.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
        brand.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        brand.setImgurl(cursor.getString(cursor.getColumnIndex("img_path")));
        return brand;
    }

    /**
     * The folder link brand_id and _id are not copied into the bean.
     */
    private InformationBean setInformation(Cursor cursor) {
        InformationBean info = new InformationBean();
        info.setId(cursor.getInt(cursor.getColumnIndex("id")));
        info.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
        info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        info.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
        info.setImgurl(cursor.getString(cursor.getColumnIndex("img_path")));
        info.setFilePath(cursor.getString(cursor.getColumnIndex("pdf_path")));
        return info;
    }

    /**
     * 分类图片地址修改
     */
    public void updateBrandById(int brand_id, String img_path) {
        HHLog.e("修改分类：" + brand_id + ",图片地址：" + img_path);
        getDB();
        int uid = Share.Companion.getUid(Apps.getApps());
        ContentValues cv = new ContentValues();
        cv.put("img_path", img_path);
        // Only img_path changes, for the current user's row. If no row matches, nothing is written
        // and no row is created.
        db.update("brand_table", cv, "brand_id=? and uid=?", new String[]{brand_id + "",uid+""});
        closeDB();
    }

    /**
     * 图片缩略图存储地址
     */
    public void updatePdfImgPathById(int id, String img_path) {
        HHLog.e("修改文件缩略图地址：" + id + ",图片地址：" + img_path);
        getDB();
        int uid = Share.Companion.getUid(Apps.getApps());
        ContentValues cv = new ContentValues();
        cv.put("img_path", img_path);
        // Only the thumbnail column img_path changes, and pdf_path is left as it was.
        db.update("pdf_table", cv, "id=? and uid=?", new String[]{id + "",uid+""});
        closeDB();
    }

    /**
     * pdf文件存在地址
     */
    public void updatePdfFilePathById(int id, String img_path) {
        // Here the parameter named img_path is written into the pdf_path column, not into
        // img_path.
        HHLog.e("修改pdf文件地址：" + id + ",图片地址：" + img_path);
        getDB();
        int uid = Share.Companion.getUid(Apps.getApps());
        ContentValues cv = new ContentValues();
        cv.put("pdf_path", img_path);
        db.update("pdf_table", cv, "id=? and uid=?", new String[]{id + "",uid+""});
        closeDB();
    }

    public boolean deleteCacheBrandByBrandId(int brand_id) {
        getDB();
        int uid = Share.Companion.getUid(Apps.getApps());
        // Removes only the folder row, and files in pdf_table with this brand_id and child folders
        // pointing to it through parent_id stay in place. The method returns true even when no row
        // matched.
        db.delete("brand_table", "brand_id=? and uid=?", new String[]{brand_id + "",uid+""});
        closeDB();
        return true;
    }

    public boolean deleteCacheFileById(int id) {
        getDB();
        int uid = Share.Companion.getUid(Apps.getApps());
        // Removes only the database row, and returns true whether or not a row was deleted.
        db.delete("pdf_table", "id=? and uid=?", new String[]{id + "",uid+""});
        closeDB();
        return true;
    }

    /**
     * 关闭DataBase
     */
    public void closeDB() {
        // When db is already null this does nothing, and the next getDB then opens a fresh handle.
        if (db != null) {
            db.close();
        }
        db = null;
    }
}
