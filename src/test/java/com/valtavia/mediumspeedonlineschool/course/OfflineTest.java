/*
 * Drives the app under Robolectric against the stub server behind Screens to check downloaded
 * courses. The @Before step signs in, gives user 1 course 8 and goes through the course page's
 * cache flow to download both sections at SD. It then opens the CourseDBManage handle the tests
 * share. sections() rereads the stored section rows, and offline() reaches CourseOfflineAct
 * through the downloads screen. Tests edit stored rows through the same handle to simulate a lost
 * file or an expired course, then reopen the screens so they reload those rows.
 */
package com.valtavia.mediumspeedonlineschool.course;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.valtavia.mediumspeedonlineschool.Apps;
import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.aliyun.AliyunCourseDetailsAct;
import com.valtavia.mediumspeedonlineschool.aliyun.AliyunVideoOfflineFullAct;
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBean;
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean;
import com.valtavia.mediumspeedonlineschool.course.ui.act.CourseOfflineAct;
import com.valtavia.mediumspeedonlineschool.db.CourseDBManage;
import com.valtavia.mediumspeedonlineschool.personal.rights.MyDownLoadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Downloaded courses: the downloads list, a course's downloaded sections, full-screen offline playback. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    /**
     * Shared database handle, created at the end of setup. Tests read the download rows through it
     * and also overwrite them to set up a case.
     */
    CourseDBManage db;

    /** Signed in as user 1, who bought course 8 and downloaded both its sections from the course page. */
    @Before
    public void downloadCourse8() throws Exception {
        new CourseTest().signIn();
        // Adds a user_courses row linking user 1 to course 8, the purchase the rest of the setup
        // relies on before the course page is opened.
        Screens.server().table("user_courses").add(JsonParser.parseString("{\"uid\":1,\"course_id\":8,\"order_id\":0,\"start_time\":0,\"end_time\":4102444800}"));
        Activity details = CourseTest.open(AliyunCourseDetailsAct.class, 8);
        Screens.click(details, "课程目录");
        Screens.click(details, "tv_link");
        // Shows 1.1's video row first. tv_cache then opens the section choice, where both sections
        // are ticked and tvContinue confirms them.
        CourseTest.tap(details, "1.1 Drawings", "tv_video_show");
        Screens.click(details, "tv_cache");
        CourseTest.tap(details, "1.1 Drawings", "tv_choose");
        CourseTest.tap(details, "1.2 Materials", "tv_choose");
        Screens.click(details, "tvContinue");
        // The 1500 ms and 1000 ms waits let posted work run, first after continuing and then after
        // SD is chosen, before the database handle is opened.
        Screens.settle(1500);
        Screens.click(details, "SD");
        Screens.settle(1000);
        db = new CourseDBManage(Apps.getApp());
    }

    /**
     * Child sections of course 8's first chapter, reread on every call so a test sees changes the
     * screens have made. get(0) throws if no chapter row is stored.
     */
    List<CourseDirectoryBean.ChildBean> sections() {
        return db.querySectionListByCourseId(8).get(0).son_list;
    }

    /**
     * Each call opens a fresh downloads screen and taps the first course row; setup downloads only
     * course 8. The test fails unless the next activity is CourseOfflineAct.
     */
    Activity offline() {
        Activity downloads = Screens.start(MyDownLoadActivity.class, new Intent());
        Screens.click(downloads, "layout_item");
        Activity offline = Screens.next(downloads);
        assertTrue(offline instanceof CourseOfflineAct);
        return offline;
    }

    @Test
    public void downloadsListTheCourseAndDeletingItRemovesFilesAndRows() {
        // The path is captured before deleting, so the file's removal can be checked afterwards.
        File file = new File(sections().get(0).videoPath);
        assertTrue(file.exists());
        Activity downloads = Screens.start(MyDownLoadActivity.class, new Intent());
        assertEquals("Level two constructor, basics", Screens.text(downloads, "tv_course_name"));
        // Deleting the course must remove its row from the screen, its file on disk, its course
        // row and all of its section rows.
        Screens.click(downloads, "tvDeleteWord");
        assertFalse(Screens.tree(downloads.getWindow().getDecorView()).contains("Level two constructor, basics"));
        assertFalse(file.exists());
        assertNull(db.queryCourseInfo(8));
        assertTrue(db.querySectionListByCourseId(8).isEmpty());
    }

    @Test
    public void aDownloadedSectionIsDeletedAndALostOneDownloadedAgain() {
        Activity offline = offline();
        File second = new File(sections().get(1).videoPath);
        ((ViewGroup) Screens.find(offline, "1.2 Materials").getParent()).performLongClick();
        Screens.settle();
        Screens.click(offline, "tv_confirm");
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(second.exists());
        // A deleted section stays in the list with its downloadMediaInfo cleared, and its status
        // reads 未缓存.
        assertNull(sections().get(1).downloadMediaInfo);
        assertEquals("未缓存", ((TextView) Screens.find((android.view.View) Screens.find(offline, "1.2 Materials").getParent(), "text_video_status")).getText().toString());

        // Simulates a file lost outside the app. 1.1's file is deleted, its videoPath is blanked
        // in the stored JSON, and the JSON is written back with Gson.
        List<CourseDirectoryBean> stored = db.querySectionListByCourseId(8);
        File first = new File(stored.get(0).son_list.get(0).videoPath);
        first.delete();
        stored.get(0).son_list.get(0).videoPath = "";
        db.updateCourseSectionInfoByCourseId(8, new Gson().toJson(stored));
        // Reopened so the list reloads the edited rows. Playing 1.1 then shows a dialog containing
        // 鉴权下载, and confirming it with SD downloads the file again.
        offline = offline();
        CourseTest.tap(offline, "1.1 Drawings", "img_play");
        assertTrue(Screens.tree(Screens.root(offline)).contains("鉴权下载"));
        Screens.click(offline, "tv_confirm");
        Screens.click(offline, "SD");
        assertTrue(first.exists());
    }

    @Test
    public void aDeletedSectionDownloadsAgainFromTheCoursePageWhileTheListIsOpen() {
        Activity offline = offline();
        ((ViewGroup) Screens.find(offline, "1.2 Materials").getParent()).performLongClick();
        Screens.settle();
        Screens.click(offline, "tv_confirm");
        // The offline list from above stays open while the course page repeats the download.
        Activity details = CourseTest.open(AliyunCourseDetailsAct.class, 8);
        Screens.click(details, "课程目录");
        Screens.click(details, "tv_link");
        CourseTest.tap(details, "1.1 Drawings", "tv_video_show");
        Screens.click(details, "tv_cache");
        // 1.2 is still ticked from its first download.
        Screens.click(details, "tvContinue");
        Screens.settle(1500);
        Screens.click(details, "SD");
        Screens.settle(1000);
        // Only 1.2 was deleted, so its file existing again shows the re-download ran.
        assertTrue(new File(sections().get(1).videoPath).exists());
    }

    @Test
    public void aSectionPlaysFullScreenUntilTheCourseExpires() {
        Activity offline = offline();
        CourseTest.tap(offline, "1.1 Drawings", "img_play");
        // Playing from the offline list must start AliyunVideoOfflineFullAct, which shows the
        // section title and the ▶ label inside videoView.
        Activity player = Screens.next(offline);
        assertTrue(player instanceof AliyunVideoOfflineFullAct);
        Screens.settle(600);
        assertEquals("1.1 Drawings", Screens.text(player, "alivc_title_title"));
        assertEquals("\u25B6", ((TextView) ((ViewGroup) Screens.find(player, "videoView")).getChildAt(0)).getText().toString());
        // Choosing 2.0X from the speed menu must update the tv_speed label.
        Screens.click(player, "tv_speed");
        Screens.click(player, "2.0X");
        assertEquals("2.0X", Screens.text(player, "tv_speed"));
        Screens.click(player, "tv_gather");
        // The active network is removed while switching to 1.2 in the tv_gather list, so the
        // switch must work offline. The saved NetworkInfo is put back before the expiry step
        // reopens screens.
        ConnectivityManager network = (ConnectivityManager) Apps.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        CourseTest.tap(player, "1.2 Materials", "tv_video_show");
        assertEquals("1.2 Materials", Screens.text(player, "alivc_title_title"));
        shadowOf(network).setActiveNetworkInfo(online);

        CourseBean course = db.queryCourseInfo(8);
        // The end time is stored in seconds, hence the /1000. For example, a clock of 100,000 ms
        // gives 100 - 60 = 40, a minute in the past.
        course.end_time_strtotime = System.currentTimeMillis() / 1000 - 60;
        db.updateCourseInfoById(8, new Gson().toJson(course));
        offline = offline();
        CourseTest.tap(offline, "1.1 Drawings", "img_play");
        // For an expired course, play only shows the expiry toast and starts no activity.
        assertEquals("课程已到期，请联网后购买！", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(offline));
    }
}
