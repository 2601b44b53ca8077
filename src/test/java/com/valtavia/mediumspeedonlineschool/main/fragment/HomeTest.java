/*
 * Drives MainActivity's home tab under Robolectric against the server from Screens.server(),
 * checking which activity and extras each tap starts. signIn and allowStorage set up a signed-in
 * seed user who holds storage permission, and the other test classes reuse them. opened pops the
 * next started intent from the activity's shadow and asserts its class. The single test browses
 * signed out, then signs in and repeats the taps, then sends raw touch events to pull the page to
 * refresh. It checks that the update tip dialog appears for a new tip id and does not appear again
 * after a restart.
 */
package com.valtavia.mediumspeedonlineschool.main.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valtavia.mediumspeedonlineschool.Apps;
import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.aliyun.AliyunCourseDetailsAct;
import com.valtavia.mediumspeedonlineschool.base.Share;
import com.valtavia.mediumspeedonlineschool.live.act.LiveDetailsAct;
import com.valtavia.mediumspeedonlineschool.live.act.LiveListAct;
import com.valtavia.mediumspeedonlineschool.main.MainActivity;
import com.valtavia.mediumspeedonlineschool.personal.information.act.InformationDetailsAct;
import com.valtavia.mediumspeedonlineschool.personal.information.act.InformationListAct;
import com.valtavia.mediumspeedonlineschool.utils.dailog.CourseUpdateDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;

/** The home page: its sections, where each tap leads, pull to refresh and the course-update tip. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** Signed in as the seed user, with storage allowed. */
    public static void signIn() {
        // The seed user at index 0 of the server's users array gets the same token that is saved
        // locally below, so requests carrying that token match a server user.
        Screens.server().db.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "t-test");
        Share.Companion.saveUid(Apps.getApp(), 1);
        Share.Companion.saveToken(Apps.getApp(), "t-test");
        allowStorage();
    }

    /** The user allows storage when the app asks. */
    public static void allowStorage() {
        // Granted on the application shadow, so every activity started afterwards sees both
        // storage permissions as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    /** The screen the last tap started, which must be of the given class. */
    public static Intent opened(Activity from, Class<?> cls) {
        // getNextStartedActivity removes the intent it returns, so each call checks exactly one
        // start. If the tap started nothing, it returns null and the assert fails before
        // getComponent is read.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void browsingHomeOpensEachKindOfTapAndTheTipShowsOncePerUpdate() throws Exception {
        // Resets the server data first, so the courses, grid entries and tip used below are in
        // their starting state.
        Screens.server().reset();
        JsonObject tip = Screens.server().db.getAsJsonObject("update_tip");
        tip.addProperty("id", 5);
        Screens.server().db.getAsJsonObject("version").addProperty("vsersion_code", 1);
        Activity main = Screens.start(MainActivity.class, new Intent());
        // Tapping the tip image opens a photo preview. After img_close, no CourseUpdateDialog is
        // showing.
        Screens.click(main, "img_tips");
        opened(main, BGAPhotoPreviewActivity.class);
        Screens.click(main, "img_close");
        assertFalse(tipShown());
        // Signed out, a course tap leads to LoginActivity. After signIn, the same tap opens course
        // details with courseId 7.
        Screens.click(main, "Level one constructor, full course");
        opened(main, com.valtavia.mediumspeedonlineschool.login.LoginActivity.class);

        // Signing in mid-test changes only the stored uid, the token and the server token. The
        // MainActivity already running is reused for the taps that follow.
        signIn();
        Screens.click(main, "iv_banner");
        assertEquals(7, opened(main, AliyunCourseDetailsAct.class).getIntExtra("courseId", 0));
        // The labels map by index to list types: Standards gives 102, Materials gives 100 and News
        // gives 101.
        String[] grid = {"Standards", "Materials", "News"};
        for (int i = 0; i < 3; i++) {
            Screens.click(main, grid[i]);
            assertEquals(new int[]{102, 100, 101}[i], opened(main, InformationListAct.class).getIntExtra("type", 0));
        }
        Screens.click(main, "Live");
        opened(main, LiveListAct.class);
        Screens.click(main, "Review of chapter one");
        assertEquals(1, opened(main, LiveDetailsAct.class).getIntExtra("liveId", 0));
        Screens.click(main, "Level one constructor, full course");
        assertEquals(7, opened(main, AliyunCourseDetailsAct.class).getIntExtra("courseId", 0));
        Screens.click(main, "Concrete works standard");
        Intent doc = opened(main, InformationDetailsAct.class);
        assertEquals(32, doc.getIntExtra("id", 0));
        assertEquals(102, doc.getIntExtra("type", 0));
        Screens.click(main, "tvAllData");
        assertEquals(100, opened(main, InformationListAct.class).getIntExtra("type", 0));
        // Courses starts no activity; it moves the pager to page index 1.
        Screens.click(main, "Courses");
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) Screens.find(main, "viewpager")).getCurrentItem());

        // pull to refresh: new data and a new tip; the first drags scroll the page back to its top
        Screens.server().find("courses", "id", 7).addProperty("title", "Level one constructor, 2027 edition");
        // The tip id changes from 5 to 6, and the refresh below must show the tip again for it.
        tip.addProperty("id", 6);
        View home = Screens.find(main, "smartRefreshLayout");
        // Three pulls are sent because the first drags only scroll the page back to its top. Each
        // pull is DOWN at y=5, MOVE to 60, MOVE to 900 and UP at 900, all at x=50 with one
        // timestamp.
        for (int pull = 0; pull < 3; pull++) {
            long t = SystemClock.uptimeMillis();
            for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}})
                home.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
        }
        // Lets the work queued by the refresh finish before the dialog and the new title are
        // checked.
        Screens.settle();
        assertTrue(tipShown());
        Screens.click(main, "img_close");
        // find serves as the assertion that the renamed course title is on screen after the
        // refresh.
        Screens.find(main, "Level one constructor, 2027 edition");
        // Clears the recorded dialogs, so the check after the restart sees only dialogs from the
        // new activity. Tip 6 has already been shown at that point, so none is expected.
        ShadowDialog.reset();
        Screens.start(MainActivity.class, new Intent());
        assertFalse(tipShown());
    }

    /**
     * Counts only a CourseUpdateDialog that is still showing, because dismissed dialogs stay in
     * ShadowDialog's list until reset.
     */
    private static boolean tipShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof CourseUpdateDialog && d.isShowing()) return true;
        return false;
    }
}
