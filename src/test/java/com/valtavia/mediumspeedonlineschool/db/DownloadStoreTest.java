/*
 * Exercises the two local stores directly, with no screens. CourseDBManage keeps course and
 * section JSON keyed by course id. FileDBManage keeps document folders and their files scoped by
 * the uid saved in Share. Each test writes through the insert calls, reads back, then updates or
 * deletes and checks what the queries return afterwards.
 */
package com.valtavia.mediumspeedonlineschool.db;

import static org.junit.Assert.*;

import com.valtavia.mediumspeedonlineschool.Apps;
import com.valtavia.mediumspeedonlineschool.base.Share;
import com.valtavia.mediumspeedonlineschool.http.bean.BrandResp;
import com.valtavia.mediumspeedonlineschool.personal.information.bean.InformationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the download jobs store: courses with their sections, and document folders with files. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStoreTest {
    @Test
    public void coursesAndSectionsAreKeptOncePerCourseAndRemoved() {
        CourseDBManage db = new CourseDBManage(Apps.getApp());
        db.insertCourse(7, "{\"id\":7,\"title\":\"Concrete basics\"}");
        // A second insert for the same id is ignored: the count stays 1 and the first title is
        // kept.
        db.insertCourse(7, "{\"id\":7,\"title\":\"Duplicate\"}");
        db.insertCourseSection(7, "[{\"title\":\"Chapter 1\",\"son_list\":[{\"id\":70,\"course_id\":7,\"title\":\"Mixes\"}]}]");
        assertEquals(1, db.queryCourseList().size());
        assertEquals("Concrete basics", db.queryCourseInfo(7).title);
        assertEquals("Mixes", db.querySectionListByCourseId(7).get(0).son_list.get(0).title);

        // An update replaces the stored JSON whole, so the title read back comes from the new
        // string.
        db.updateCourseInfoById(7, "{\"id\":7,\"title\":\"Concrete, 2nd edition\"}");
        assertEquals("Concrete, 2nd edition", db.queryCourseInfo(7).title);

        // Course and section rows are removed by separate calls. Afterwards the course query
        // returns null and the section query an empty list.
        db.deleteCourseByCourseId(7);
        db.deleteSectionByCourseId(7);
        assertNull(db.queryCourseInfo(7));
        assertTrue(db.querySectionListByCourseId(7).isEmpty());
    }

    @Test
    public void foldersAndFilesBelongToTheSignedInUser() {
        Share.Companion.saveUid(Apps.getApp(), 3);
        FileDBManage db = new FileDBManage(Apps.getApp());
        BrandResp folder = new BrandResp();
        folder.id = 11;
        folder.title = "Standards";
        // Folder 11 goes in under parent 0, and file 21 under folder 11.
        db.insertBrand(0, folder);
        InformationBean file = new InformationBean();
        file.id = 21;
        file.title = "Site safety";
        db.insertPdfFile(11, file);
        assertEquals("Standards", db.queryBrand(11).title);
        assertEquals("Site safety", db.queryPdfFileListByBrandId(11).get(0).title);
        assertTrue(db.isPdfFileByBrandId(11));

        // With uid 4 saved, user 3's rows are hidden: the folder query gives null and the file
        // list is empty.
        Share.Companion.saveUid(Apps.getApp(), 4);
        assertNull(db.queryBrand(11));
        assertTrue(db.queryPdfFileListByBrandId(11).isEmpty());

        Share.Companion.saveUid(Apps.getApp(), 3);
        // Back as user 3, deleting file 21 by id reports true and leaves folder 11 with no files.
        assertTrue(db.deleteCacheFileById(21));
        assertTrue(db.queryPdfFileListByBrandId(11).isEmpty());
    }
}
