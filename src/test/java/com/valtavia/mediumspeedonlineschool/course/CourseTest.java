/*
 * Drives the course screens through Screens against the SchoolServer held in a field, checking
 * what the screens show and what the server's tables hold afterwards. Each test begins in signIn,
 * which resets the server's data, adds two coupons for user 1, signs in as user 1 with a token
 * that matches the server row and grants the storage and phone permissions. The helpers open, tap
 * and pay wrap common gestures. pay returns whatever screen the payment started, or null when it
 * started none. post skips the screens and sends JSON straight to the server's app endpoints, so
 * order and coupon rules can be checked on their own.
 */
package com.valtavia.mediumspeedonlineschool.course;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig;
import com.aliyun.player.alivcplayerexpand.util.download.AliyunDownloadManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtavia.mediumspeedonlineschool.Apps;
import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.aliyun.AliyunCourseDetailsAct;
import com.valtavia.mediumspeedonlineschool.base.Share;
import com.valtavia.mediumspeedonlineschool.course.bean.CourseDirectoryBean;
import com.valtavia.mediumspeedonlineschool.course.ui.act.CourseOrderConfirmAct;
import com.valtavia.mediumspeedonlineschool.course.ui.act.CourseOrderMatchConfirmAct;
import com.valtavia.mediumspeedonlineschool.db.CourseDBManage;
import com.valtavia.mediumspeedonlineschool.main.MainActivity;
import com.valtavia.mediumspeedonlineschool.main.fragment.CourseFragment;
import com.valtavia.mediumspeedonlineschool.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/** Courses: catalogue, a course's page, buying, watching and downloading sections. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    SchoolServer server = Screens.server();

    /** A fresh install signed in as user 1: the stand-in download service and player settings keep nothing from an earlier test. */
    @Before
    public void signIn() throws Exception {
        // Clears the download manager's static singleton through reflection, so a test does not
        // reuse the instance an earlier test built.
        java.lang.reflect.Field instance = AliyunDownloadManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The play type is a static field and outlives a test in the same JVM, so it is set back
        // to DEFAULT each time.
        GlobalPlayerConfig.mCurrentPlayType = GlobalPlayerConfig.PLAYTYPE.DEFAULT;
        // Reset comes first so the coupons added next are not wiped. Coupon 1 takes 100 off orders
        // of at least 500; coupon 2 is worth 700 with no threshold and is the one the coupon tests
        // pick.
        server.reset();
        server.db.add("user_coupons", com.google.gson.JsonParser.parseString("[{'id':1,'uid':1,'coupon_id':1,'title':'100 off 500','val':100,'man_price':500,'end_time':'2099-12-31','status':1},"
                + "{'id':2,'uid':1,'coupon_id':2,'title':'Course voucher 700','val':700,'man_price':0,'end_time':'2099-12-31','status':1}]"));
        // The token must match on both sides: the server row gets it here, and the app's Share
        // store gets the same uid and token below.
        server.find("users", "id", 1).addProperty("token", "t-test");
        Share.Companion.saveUid(Apps.getApp(), 1);
        Share.Companion.saveToken(Apps.getApp(), "t-test");
        shadowOf(Apps.getApp()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
    }

    /**
     * The course id goes in as an int extra named courseId, the same extra the catalogue test
     * reads back from the details screen.
     */
    static Activity open(Class<? extends Activity> screen, int courseId) {
        return Screens.start(screen, new Intent(Apps.getApp(), screen).putExtra("courseId", courseId));
    }

    /**
     * Reads only the screen's own decor view and ignores any dialog on top, unlike Screens.root.
     */
    static String all(Activity a) {
        return Screens.tree(a.getWindow().getDecorView());
    }

    /** Taps the view with this id next to the given text or view (in the same row). */
    static void tap(Activity a, String rowTextOrId, String id) {
        // The id is searched only under the parent of the matched text or view, so it must sit in
        // that same row. If the row does not hold it, find returns null and performClick throws.
        Screens.find((View) Screens.find(a, rowTextOrId).getParent(), id).performClick();
        Screens.settle();
    }

    /**
     * The coupon test shows that text_pay only shows a toast until img_select is ticked, so
     * img_select is ticked first. zfb_layout picks the payment method before paying.
     */
    static Activity pay(Activity confirm) {
        Screens.click(confirm, "img_select");
        Screens.click(confirm, "zfb_layout");
        Screens.click(confirm, "text_pay");
        // Allows 1.5 s for the order request and the payment reply before looking for the screen
        // the payment started.
        Screens.settle(1500);
        return Screens.next(confirm);
    }

    @Test
    public void catalogueFiltersByCategoryAndOpensACourse() {
        Activity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main, "bottom_course");
        View list = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof CourseFragment) list = f.getView();
        RecyclerView courses = (RecyclerView) Screens.find(list, "recyclerView");
        // Three courses are listed before filtering; picking a category in the brand dialog and
        // confirming leaves one.
        assertEquals(3, courses.getAdapter().getItemCount());
        assertEquals("01天 00:00:00", ((TextView) Screens.find(list, "text_time")).getText().toString());
        Screens.find(list, "brand_layout").performClick();
        Screens.settle();
        Screens.click(main, "text_confirm");
        assertEquals("Level one", ((TextView) Screens.find(list, "text_brand")).getText().toString());
        assertEquals(1, courses.getAdapter().getItemCount());
        // The remaining row opens the details screen, which must carry courseId 7 and that
        // course's title.
        Screens.find(list, "relate").performClick();
        Activity details = Screens.next(main);
        assertEquals(7, details.getIntent().getIntExtra("courseId", 0));
        assertTrue(all(details).contains("Level one constructor, full course"));
    }

    @Test
    public void coursePageShowsDirectoryCommentsRowsAndShares() {
        Activity details = open(AliyunCourseDetailsAct.class, 7);
        assertEquals("1580.00", Screens.text(details, "text_price"));
        Screens.click(details, "课程目录");
        Screens.click(details, "tv_link");
        // Passing the tree as the message prints the whole screen when a section row or its state
        // label is missing.
        assertTrue(all(details), all(details).contains("1.1 Overview") && all(details).contains("可试看") && all(details).contains("未购买"));
        Screens.click(details, "课程评价");
        assertTrue(all(details).contains("Clear lessons, I passed."));
        Screens.click(details, "data_layout");
        assertTrue(Screens.tree(Screens.root(details)).contains("Handouts"));
        Screens.click(details, "img_close");
        Screens.click(details, "lib_iv_right");
        // The share link is built from the server's base address plus the course's share path.
        assertEquals(server.base() + "/s/LM0001", ((AliyunCourseDetailsAct) details).getMShareUrl());
        Screens.click(details, "tvWechat");
        Screens.click(details, "lib_iv_back");
        assertTrue(details.isFinishing());
    }

    @Test
    public void aRebuiltCoursePageKeepsItsTabs() {
        // Rebuilds the page from saved state before any tab is touched, so both tabs must still
        // load their data afterwards.
        Activity details = Screens.recreate(open(AliyunCourseDetailsAct.class, 7));
        Screens.click(details, "课程目录");
        Screens.click(details, "tv_link");
        assertTrue(all(details), all(details).contains("1.1 Overview"));
        Screens.click(details, "课程评价");
        assertTrue(all(details).contains("Clear lessons, I passed."));
    }

    @Test
    public void aCommentAddedAfterAnEmptyVisitShowsOnTheNextVisit() {
        // Course 8 first shows an empty comment tab. The comment added next has return_id 8, and
        // switching tabs away and back must fetch it again.
        Activity details = open(AliyunCourseDetailsAct.class, 8);
        Screens.click(details, "课程评价");
        server.table("comments").add(JsonParser.parseString("{'id':2,'uid':0,'type':2,'return_id':8,'order_id':0,'good_type':1,'nickname':'Li Na','head_img':'/files/img.png','create_date':'2026-11-21','content':'Good basics.','imgarr':[]}"));
        Screens.click(details, "课程目录");
        Screens.click(details, "课程评价");
        assertTrue(all(details), all(details).contains("Good basics."));
    }

    @Test
    public void aCouponCoveringARecommendedCourseBuysIt() {
        Activity confirm = open(CourseOrderConfirmAct.class, 7);
        Screens.click(confirm, "relate");
        Activity match = Screens.next(confirm);
        assertTrue(match instanceof CourseOrderMatchConfirmAct);
        // Voucher 700 covers the whole price of the recommended course, so the amount to pay drops
        // to 0.00.
        Screens.click(match, "rebate_layout");
        Screens.click(match, "Course voucher 700");
        assertEquals("¥0.00", Screens.text(match, "text_pay_price"));
        // Paying before the terms are ticked only shows a toast.
        Screens.click(match, "text_pay");
        assertEquals("请先同意购买须知", ShadowToast.getTextOfLatestToast());
        Activity done = pay(match);
        assertTrue(done instanceof WXPayEntryActivity);
        assertEquals("付款成功", Screens.text(done, "lib_tv_title"));
        // The result screen must keep text_tip_title invisible even after it is rebuilt.
        assertEquals(View.INVISIBLE, Screens.recreate(done).findViewById(Screens.id("text_tip_title")).getVisibility());
        // A coupon spent on the order moves from status 1 to status 2.
        assertEquals(2, server.find("user_coupons", "id", 2).get("status").getAsInt());
        // Course 8 is now owned, so its page hides the buy bar and offers a comment button
        // instead.
        Activity details = open(AliyunCourseDetailsAct.class, 8);
        assertEquals(View.GONE, details.findViewById(Screens.id("buy_layout")).getVisibility());
        assertEquals("评价课程", Screens.text(details, "text_comment"));
    }

    @Test
    public void theCouponRowOfARecommendationThatFailedToLoadOffersNoCoupon() {
        // No recommendation loads for course 99, so the coupon row has no coupons to offer and
        // shows a toast.
        Activity match = open(CourseOrderMatchConfirmAct.class, 99);
        Screens.click(match, "rebate_layout");
        assertEquals("无可用优惠券", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentFailsAndTheOrderStaysUnpaidUnlessTheBalanceCoversIt() {
        // The first payment starts no result screen. The order for course 7 keeps status 1, and
        // user 1 still owns only the one course the server data starts with.
        assertNull(pay(open(CourseOrderConfirmAct.class, 7)));
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.find("orders", "course_id", 7).get("status").getAsInt());
        assertEquals(1, server.where("user_courses", "uid", 1).size());

        JsonObject agent = server.find("users", "id", 1);
        // User type 2 with a balance is needed for the balance row to appear; the app's stored
        // user type is set to match.
        agent.addProperty("user_type", 2);
        agent.addProperty("balance", "2000.00");
        Share.Companion.saveUserType(Apps.getApp(), 2);
        Activity confirm = open(CourseOrderConfirmAct.class, 7);
        Screens.click(confirm, "rebate_layout");
        assertEquals("限时优惠课程，不能使用抵扣券", ShadowToast.getTextOfLatestToast());
        Screens.click(confirm, "balance_layout");
        Screens.click(confirm, "rl_use");
        Screens.click(confirm, "tv_pay_btn");
        // The balance covers the full 1580.00, so all of it is deducted: 2000.00 - 1580.00 =
        // 420.00 is left on the server.
        assertEquals("-￥1580.00", Screens.text(confirm, "text_balance"));
        assertTrue(pay(confirm) instanceof WXPayEntryActivity);
        assertEquals("420.00", agent.get("balance").getAsString());
    }

    @Test
    public void aTrialSectionPlaysAndALockedOneAsksToBuy() {
        Activity details = open(AliyunCourseDetailsAct.class, 7);
        Screens.click(details, "课程目录");
        Screens.click(details, "tv_link");
        // Section 1.2 is locked and opens the prompt dialog, while 1.1 is a trial and plays.
        tap(details, "1.2 Schedules", "tv_video_show");
        assertTrue(Screens.tree(Screens.root(details)).contains("请先购买课程"));
        Screens.click(details, "tv_cancel");
        tap(details, "1.1 Overview", "tv_video_show");
        assertEquals("1.1 Overview", Screens.text(details, "alivc_title_title"));
        // The first child of the player view is a text view that shows the play glyph.
        assertEquals("\u25B6", ((TextView) ((ViewGroup) Screens.find(details, "videoView")).getChildAt(0)).getText().toString());
        Screens.click(details, "tv_speed");
        Screens.click(details, "1.5X");
        assertEquals("1.5X", Screens.text(details, "tv_speed"));
        // Choosing the locked 1.2 for download and continuing is refused with a toast.
        Screens.click(details, "tv_cache");
        tap(details, "1.2 Schedules", "tv_choose");
        Screens.click(details, "tvContinue");
        assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast());
        // After tv_gather, tapping the locked section and confirming opens the order screen.
        Screens.click(details, "tv_gather");
        tap(details, "1.2 Schedules", "tv_video_show");
        Screens.click(details, "tv_confirm");
        assertTrue(Screens.next(details) instanceof CourseOrderConfirmAct);
    }

    @Test
    public void sectionsOfABoughtCourseAreDownloadedAndRecorded() {
        // Gives user 1 course 8 with a far-future end time, so every section can be downloaded.
        server.table("user_courses").add(JsonParser.parseString("{\"uid\":1,\"course_id\":8,\"order_id\":0,\"start_time\":0,\"end_time\":4102444800}"));
        Activity details = open(AliyunCourseDetailsAct.class, 8);
        Screens.click(details, "课程目录");
        Screens.click(details, "tv_link");
        tap(details, "1.1 Drawings", "tv_video_show");
        Screens.click(details, "tv_cache");
        // The first tap on the chapter row's tv_choose hides its sections, which the next
        // assertion checks; the second tap shows them again before two sections are chosen.
        tap(details, "ivSwitch", "tv_choose");
        assertFalse(Screens.tree(Screens.root(details)).contains("1.1 Drawings"));
        tap(details, "ivSwitch", "tv_choose");
        tap(details, "1.1 Drawings", "tv_choose");
        tap(details, "1.2 Materials", "tv_choose");
        Screens.click(details, "tvContinue");
        Screens.settle(1500);
        // SD picks the download quality; the wait after it lets both downloads finish before the
        // toast is read.
        Screens.click(details, "SD");
        Screens.settle(1000);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        CourseDBManage db = new CourseDBManage(Apps.getApp());
        // The finished download must leave the course and its sections in the local database, with
        // a file on disk at each section's video path.
        assertEquals("Level two constructor, basics", db.queryCourseInfo(8).title);
        for (CourseDirectoryBean.ChildBean section : db.querySectionListByCourseId(8).get(0).son_list)
            assertTrue(section.title, new java.io.File(section.videoPath).exists());
    }

    JsonObject post(String path, String json) throws Exception {
        // Opens the path under the server's /app/ prefix. setDoOutput makes the request a POST,
        // with the JSON as the UTF-8 body and the reply parsed as one JSON object.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.base() + "/app/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        return JsonParser.parseReader(new java.io.InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    @Test
    public void ordersTakeOnlyUsableCouponsAndACourseIsBoughtOnce() throws Exception {
        // Moving coupon 1's end date into the past leaves only coupon 2 in course 8's order info.
        server.find("user_coupons", "id", 1).addProperty("end_time", "2020-01-01");
        assertEquals(1, post("course/course_order_info", "{\"uid\":1,\"course_id\":8}").getAsJsonObject("data").getAsJsonArray("coupon").size());
        // Course 7 refuses any coupon, course 9 is already owned by user 1, and an unknown video
        // id gets an error message.
        assertEquals("限时优惠课程，不能使用抵扣券", post("course/course_add_order", "{\"uid\":1,\"course_id\":7,\"coupon_id\":2}").get("msg").getAsString());
        assertEquals("您已购买该课程", post("course/course_add_order", "{\"uid\":1,\"course_id\":9}").get("msg").getAsString());
        assertEquals("视频地址有误", post("Course/getVideoAuth", "{\"video_id\":\"vid-1\"}").get("msg").getAsString());
    }
}
