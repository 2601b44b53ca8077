/*
 * Tests the signed-in user's courses, coupons and activation codes by walking the real screens
 * against the stub server. fromMe is the shared way into any Me-tab entry and is also used by the
 * agent and wallet tests. Each test signs in through WalletTest.signIn, which resets the server.
 * It then adds or edits live server rows and checks the screens against them.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.valtavia.mediumspeedonlineschool.Apps;
import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.aliyun.AliyunCourseDetailsAct;
import com.valtavia.mediumspeedonlineschool.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My courses, coupons and activation codes. */
@RunWith(RobolectricTestRunner.class)
public class RightsTest {
    /**
     * Opens the main screen, switches to the person tab, taps the entry and returns the activity
     * that tap started. The entry can be a view id or visible text, and both forms are used by
     * callers.
     */
    public static Activity fromMe(String entry) {
        Activity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main, "bottom_person");
        Screens.click(main, entry);
        return Screens.next(main);
    }

    /**
     * A text dump of the whole view tree, searched by tests for visible strings.
     */
    static String shown(Activity a) {
        return Screens.tree(Screens.root(a));
    }

    @Test
    public void myCoursesOpenACourseOrSayWhyNot() throws Exception {
        WalletTest.signIn(20);
        // A user_courses row gives user 20 course 9, which My Courses then lists.
        Screens.server().table("user_courses").add(com.google.gson.JsonParser.parseString("{\"id\":1,\"uid\":20,\"course_id\":9,\"start_time\":0,\"end_time\":4102444800}"));
        Activity mine = fromMe("我的课程");
        assertTrue(shown(mine).contains("Civil works cost, intensive"));
        Screens.click(mine, "text_look");
        Activity course = Screens.next(mine);
        assertTrue(course instanceof AliyunCourseDetailsAct);
        assertEquals(9, course.getIntent().getIntExtra("courseId", 0));

        JsonObject c = Screens.server().find("courses", "id", 9);
        // With course_status 2, tapping look shows a dialog and starts nothing.
        c.addProperty("course_status", 2);
        mine = Screens.start(MyCoursesActivity.class, new Intent());
        Screens.click(mine, "text_look");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Screens.next(mine));
        // status 2 is added on top of course_status 2. Now the tap gives the taken-down toast
        // instead, and still starts nothing.
        c.addProperty("status", 2);
        mine = Screens.start(MyCoursesActivity.class, new Intent());
        Screens.click(mine, "text_look");
        assertEquals("当前课程已下架", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(mine));
    }

    @Test
    public void aCouponClaimedInTheCentreIsAmongMine() throws Exception {
        WalletTest.signIn(21);
        Activity mine = fromMe("我的抵扣券");
        // User 21 starts without this coupon. The centre hides the expired one and lists the
        // no-minimum one.
        assertFalse(shown(mine).contains("10 off over 15"));
        Screens.click(mine, "lib_tv_right");
        Activity centre = Screens.next(mine);
        assertFalse(shown(centre).contains("20 off, expired"));
        assertTrue(shown(centre).contains("5 off, no minimum"));
        // The first claim button claims coupon 1. It then leaves the centre's list and appears in
        // the server's user_coupons with status 1.
        Screens.click(centre, "tvGet");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(centre).contains("10 off over 15"));
        JsonObject claimed = Screens.server().find("user_coupons", "uid", 21);
        assertEquals(1, claimed.get("coupon_id").getAsInt());
        assertEquals(1, claimed.get("status").getAsInt());

        mine = Screens.start(MyCouponActivity.class, new Intent());
        assertTrue(shown(mine).contains("10 off over 15"));
        Screens.click(mine, "text_income");
        // Switching to the text_income tab hides the newly claimed coupon.
        assertFalse(shown(mine).contains("10 off over 15"));
    }

    @Test
    public void anActivationCodeTypedOrScannedOpensItsCourseOrBank() throws Exception {
        WalletTest.signIn(21);
        Activity exchange = fromMe("激活码兑换");
        Screens.type(exchange, "edit_code", "NOPE");
        Screens.click(exchange, "btn_exchange");
        // An unknown code is rejected with a does-not-exist toast.
        assertEquals("激活码不存在", ShadowToast.getTextOfLatestToast());

        shadowOf(Apps.getApp()).grantPermissions(Manifest.permission.CAMERA);
        // The scan screen returns the value of this system property as its decoded text. The
        // property is cleared right after so it cannot affect other tests.
        System.setProperty("camera.qr", "course-2024");
        Screens.click(exchange, "img_scan");
        Activity scan = Screens.next(exchange);
        System.clearProperty("camera.qr");
        assertTrue(scan.isFinishing());
        // The scanner has already finished with a result. As in AgentTest.returns, the result is
        // handed back to the exchange screen by hand.
        shadowOf(exchange).receiveResult(shadowOf(exchange).getNextStartedActivityForResult().intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("course-2024", Screens.text(exchange, "edit_code"));
        Screens.click(exchange, "btn_exchange");
        Activity result = Screens.next(exchange);
        assertTrue(shown(result).contains("Level two constructor, basics"));
        Screens.click(result, "text_status");
        assertTrue(shown(Screens.next(result)).contains("Level two constructor, basics"));
        // The same code typed in upper case is reported as already used, so code matching ignores
        // letter case.
        Screens.type(exchange, "edit_code", "COURSE-2024");
        Screens.click(exchange, "btn_exchange");
        assertEquals("该激活码已被使用", ShadowToast.getTextOfLatestToast());

        Screens.type(exchange, "edit_code", "BANK-2024");
        Screens.click(exchange, "btn_exchange");
        assertEquals("我的题库", Screens.text(Screens.next(exchange), "text_status"));
        // A bank code grants access to bank 11, and the record list then shows both redeemed
        // codes.
        assertEquals(11, Screens.server().find("bank_access", "uid", 21).get("bank").getAsInt());
        String records = shown(Screens.start(ExchangeRecordListAct.class, new Intent()));
        assertTrue(records, records.contains("BANK-2024") && records.contains("COURSE-2024"));
    }
}
