/*
 * A chapter of a course directory: a title, its lessons in son_list and an openChild flag. Each
 * lesson is a ChildBean with its reply fields first, then selection and cache state.
 */
package com.valtavia.mediumspeedonlineschool.course.bean;

import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadMediaInfo;
import com.valtavia.mediumspeedonlineschool.pro.ProBean;

import java.util.List;

// ChildBean's cache fields are set by the app and kept in the JSON that CourseDBManage stores.
public class CourseDirectoryBean extends ProBean {
    public String title;
    public List<ChildBean> son_list;
    /**
     * openChild belongs to the chapter, apart from the select flag each ChildBean carries.
     */
    public boolean openChild;

    public List<ChildBean> getSon_list() {
        return son_list;
    }

    public static class ChildBean extends ProBean {
        public int id;
        public int course_id;
        public String title;
        public String video_time;
        /**
         * try_see is an int, not a boolean, and getTry_see returns it unchanged for callers to
         * compare.
         */
        public int try_see;
        public String video_url;

        public boolean select;
        public boolean isCache;
        public String videoPath;
        public String aliyunVid;
        public String aliyunPlayAuth;
        /**
         * This links a lesson to the Aliyun player's download record for its cached copy.
         */
        public AliyunDownloadMediaInfo downloadMediaInfo;

        public String getTitle() {
            return title;
        }

        public String getVideo_time() {
            return video_time;
        }

        public int getTry_see() {
            return try_see;
        }

        public boolean isCache() {
            return isCache;
        }

        /** A finished download sets isAddCache; it is the same value as isCache. */
        public boolean isAddCache() {
            return isCache;
        }

        /**
         * setAddCache is the only setter; because it writes isCache, isCache() and isAddCache()
         * both report the new value.
         */
        public void setAddCache(boolean addCache) {
            isCache = addCache;
        }

        public AliyunDownloadMediaInfo getDownloadMediaInfo() {
            return downloadMediaInfo;
        }
    }
}
