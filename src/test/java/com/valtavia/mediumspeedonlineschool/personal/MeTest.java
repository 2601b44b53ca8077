/*
 * Covers the Me tab and settings for the seed user. It checks profile fields, each entry's target
 * screen, the service phone, a password change by SMS code, WeChat, QQ and Weibo binding, a bank
 * card, feedback with a photo, logout and account deletion, invites and class groups. The @Before
 * method resets the server, gives user 1 a token and saves uid, token, account and invite code in
 * Share, so every test starts signed in. me keeps the live server row, so tests seed it and read
 * back what the app wrote. openMe, assertStarted and signInAs are steps shared by the tests.
 */
package com.valtavia.mediumspeedonlineschool.personal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.valtavia.mediumspeedonlineschool.Apps;
import com.valtavia.mediumspeedonlineschool.R;
import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.base.Share;
import com.valtavia.mediumspeedonlineschool.login.LoginActivity;
import com.valtavia.mediumspeedonlineschool.login.SignInTest;
import com.valtavia.mediumspeedonlineschool.main.MainActivity;
import com.valtavia.mediumspeedonlineschool.personal.promotion.InviteFriendActivity;
import com.valtavia.mediumspeedonlineschool.personal.settings.FeedBackActivity;
import com.valtavia.mediumspeedonlineschool.personal.settings.SettingsActivity;
import com.valtavia.mediumspeedonlineschool.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.*;
import java.util.ArrayList;

import stubserver.Pay;

/** Me and settings, signed in as the seed user. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * The server's row for user 1, fetched again for each test. Edits to it reach the app through
     * server replies, and the app's writes show up in it.
     */
    JsonObject me;

    @Before
    public void signIn() throws Exception {
        // Reset runs before the row is read, so me points into the fresh data.
        Screens.server().reset();
        me = Screens.server().find("users", "id", 1);
        me.addProperty("token", "t-test");
        Share.Companion.saveUid(Apps.getApp(), 1);
        Share.Companion.saveToken(Apps.getApp(), "t-test");
        Share.Companion.saveAccount(Apps.getApp(), "13800000001");
        Share.Companion.saveInviteCode(Apps.getApp(), "LM0001");
        // Granted up front on the application, so the dial, camera and storage steps in the tests
        // find these permissions held.
        shadowOf(Apps.getApp()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static MainActivity openMe() {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main, "bottom_person");
        // Settles so the profile request has finished before callers read the Me views.
        Screens.settle();
        return main;
    }

    static void assertStarted(Activity from, String name) {
        // Consumes the next started intent and matches its class name by the dot and simple name
        // at its end, so names from any package pass.
        assertTrue(name, shadowOf(from).getNextStartedActivity().getComponent().getClassName().endsWith("." + name));
    }

    static void signInAs(String password) {
        Activity login = Screens.start(LoginActivity.class, new Intent());
        Screens.type(login, "text_account", "13800000001");
        Screens.type(login, "text_password", password);
        Screens.click(login, "image_login_check");
        Screens.click(login, "btn_login");
    }

    @Test
    public void meShowsTheProfileOpensItsScreensAndDialsService() {
        // user_type 2 is set before the Me tab opens, and the proxy label is then expected. One
        // new order for user 1 gives the pending-payment count of 1.
        me.addProperty("user_type", 2);
        Pay.newOrder(Screens.server(), 1, 1, 10);
        MainActivity main = openMe();
        assertEquals("Li Ming", Screens.text(main, "tv_user_name"));
        assertEquals("邀请码：LM0001", Screens.text(main, "tv_user_invite_code"));
        assertEquals("1", Screens.text(main, "tv_order_num_pending_payment"));
        Screens.find(main, "tv_user_proxy");
        // Pairs a view id or label with the simple class name it should start. Stepping by two
        // keeps each pair together.
        String[] entries = {"iv_settings", "SettingsActivity", "text_order_all", "OrderListAct", "layout_order_payment", "OrderListAct",
                "layout_order_refund", "OrderRefundAct", "layout_student", "MyStudentActivity", "layout_invite_friend", "InviteFriendActivity",
                "layout_welfare", "InviteFriendActivity", "layout_proxy_rank", "ProxyRankActivity", "layout_proxy_add", "ProxyDetailActivity",
                "layout_about", "AboutUsActivity", "layout_examination_query", "QueryExamActivity", "我的课程", "MyCoursesActivity",
                "我的题库", "MyQuestionsActivity", "我的钱包", "MyWalletActivity", "我的抵扣券", "MyCouponActivity",
                "下载中心", "MyDownLoadActivity", "激活码兑换", "ExchangeAct", "激活记录", "ExchangeRecordListAct"};
        for (int i = 0; i < entries.length; i += 2) {
            Screens.click(main, entries[i]);
            assertStarted(main, entries[i + 1]);
        }
        // The service entry on Me dials at once. In settings, a confirm dialog shows the number
        // first.
        Screens.click(main, "layout_kefu");
        assertEquals("tel:400-000-0000", shadowOf(main).getNextStartedActivity().getDataString());

        Activity settings = Screens.start(SettingsActivity.class, new Intent());
        Screens.click(settings, "text_kefu");
        assertEquals("400-000-0000", Screens.text(settings, "tv_tips"));
        Screens.click(settings, "tv_confirm");
        assertEquals("tel:400-000-0000", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsOpenBeforeTheProfileHasLoaded() {
        MainActivity main = Screens.start(MainActivity.class, new Intent());
        // Clicking directly, without settling, checks that the settings button works before the
        // profile data arrives.
        Screens.find(main, "iv_settings").performClick();
        assertStarted(main, "SettingsActivity");
    }

    @Test
    public void aVerifiedCodeChangesThePasswordAndTheNewOneSignsIn() {
        Activity settings = Screens.start(SettingsActivity.class, new Intent());
        Screens.click(settings, "text_change_pwd");
        Activity verify = Screens.next(settings);
        Screens.click(verify, "text_get_code");
        // Reads the code the server stored for the account after the get-code tap, so the typed
        // value is whatever was issued.
        Screens.type(verify, "text_code", Screens.server().db.getAsJsonObject("codes").get("13800000001").getAsString());
        Screens.click(verify, "btn_login_sure");
        Activity change = Screens.next(verify);
        // Three attempts: an empty password, then two different passwords, then matching ones.
        // Each attempt gets its own toast.
        Screens.click(change, "btn_login");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        Screens.type(change, "text_password", "newpass1");
        Screens.type(change, "text_password_2", "newpass2");
        Screens.click(change, "btn_login");
        assertEquals("两次输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        Screens.type(change, "text_password_2", "newpass1");
        Screens.click(change, "btn_login");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A successful sign-in with the new password starts MainActivity, and it is read from the
        // application's shadow.
        signInAs("newpass1");
        assertEquals(MainActivity.class.getName(), shadowOf(Apps.getApp()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatQqAndWeiboBindAndUnbindAndACardIsBound() throws Exception {
        SettingsActivity settings = Screens.start(SettingsActivity.class, new Intent());
        Screens.click(settings, "text_banding_weChat");
        // Starting WXEntryActivity with SignInTest.fromWeChat("bob") delivers the WeChat sign-in,
        // after which the server row holds unionid u-bob.
        Screens.start(WXEntryActivity.class, SignInTest.fromWeChat("bob"));
        assertEquals("u-bob", me.get("unionid").getAsString());
        settings = Screens.start(SettingsActivity.class, new Intent());
        Screens.click(settings, "text_banding_weChat");
        // With an account already bound, the same tap asks to unbind. tvSure clears unionid to an
        // empty string.
        Screens.click(settings, "tvSure");
        assertEquals("", me.get("unionid").getAsString());
        Screens.click(settings, "text_banding_weibo");
        // Weibo authorization fails here, giving the asserted toast.
        assertEquals("微博授权出错", ShadowToast.getTextOfLatestToast());
        Screens.click(settings, "text_banding_qq");
        // The QQ result is delivered by calling the activity's login listener directly with an
        // openid of qq-9, which is then bound on the server.
        settings.getLoginListener().onComplete(new JSONObject("{\"access_token\":\"a\",\"expires_in\":\"90\",\"openid\":\"qq-9\"}"));
        Screens.settle();
        assertEquals("已绑定", Screens.text(settings, "text_banding_qq"));
        assertEquals("qq-9", me.get("qq_openid").getAsString());

        Screens.click(settings, "text_banding_bank");
        Activity card = Screens.next(settings);
        Screens.click(card, "btn_card_sure");
        assertEquals("银行卡账号不能为空", ShadowToast.getTextOfLatestToast());
        // The empty-form check above fires before any field is filled. Each of the four fields
        // then gets 6222.
        for (String id : new String[]{"text_user_name", "text_bank_name", "text_bank_identity", "text_bank_account"}) Screens.type(card, id, "6222");
        Screens.click(card, "btn_card_sure");
        // The card number ends up both in Share and on the server row.
        assertEquals("6222", Share.Companion.getCardNum(Apps.getApp()));
        assertEquals("6222", me.get("bank_number").getAsString());
    }

    @Test
    public void feedbackWithAPhotoIsListed() throws Exception {
        Activity feedback = Screens.start(FeedBackActivity.class, new Intent());
        Screens.click(feedback, "text_feedback_type");
        ((ViewGroup) shadowOf(Apps.getApp()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView_type)).getChildAt(2).performClick();
        Screens.type(feedback, "edit_content", "Please add night classes");
        ((ViewGroup) Screens.find(feedback, "rv_feedback_photo")).getChildAt(0).performClick();
        Screens.click(feedback, "text_photo");
        File photo = File.createTempFile("photo", ".png");
        // Copies the PNG at stubs/server/files/img.png into a temp file. The result below hands
        // that path over as the compressed path of one LocalMedia.
        Files.copy(Paths.get("stubs/server/files/img.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        LocalMedia media = new LocalMedia();
        media.setCompressPath(photo.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // PictureSelector.putIntentResult builds the result intent in the form the library reads
        // back.
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        Screens.click(feedback, "button_submit");
        Activity list = Screens.next(feedback);
        assertEquals("【Suggestion】", Screens.text(list, "text_feedback_type"));
        Screens.find(list, "Please add night classes");
        // The first feedback row on the server holds one image.
        assertEquals(1, Screens.server().table("feedback").get(0).getAsJsonObject().getAsJsonArray("imgarr").size());
    }

    @Test
    public void logOutThenDeleteTheAccount() {
        Activity settings = Screens.start(SettingsActivity.class, new Intent());
        Screens.click(settings, "text_logout");
        // Logout opens LoginActivity and leaves the stored uid at 0.
        Screens.click(settings, "text_sure");
        assertStarted(settings, "LoginActivity");
        assertEquals(0, Share.Companion.getUid(Apps.getApp()));

        Share.Companion.saveUid(Apps.getApp(), 1);
        // The deletion steps run with uid 1 and a cancel-user value of "1" saved first.
        Share.Companion.saveCancelUser(Apps.getApp(), "1");
        settings = Screens.start(SettingsActivity.class, new Intent());
        Screens.click(settings, "text_cancelUser");
        Screens.click(settings, "tv_confirm");
        assertStarted(settings, "LoginActivity");
        // After the account is deleted, signing in with the seed password fails with the asserted
        // toast.
        signInAs("school123");
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteAndClassGroups() {
        MainActivity main = openMe();
        InviteFriendActivity invite = Screens.start(InviteFriendActivity.class, new Intent());
        assertEquals("LM0001", Screens.text(invite, "tvInviteCode"));
        assertNotNull(((ImageView) Screens.find(invite, "ivQRCode")).getDrawable());
        Screens.click(invite, "tvShare");
        Screens.find(invite, "tvWechat");
        // The share URL is the server base, then /s/, then the invite code.
        assertEquals(Screens.server().base() + "/s/LM0001", invite.getMShareUrl());

        Screens.click(main, "我的班级");
        // Without a matching order, the class entry shows a toast. After an order for course 7, it
        // lists that course's class.
        assertEquals("请选择科目报考", ShadowToast.getTextOfLatestToast());
        Pay.newOrder(Screens.server(), 1, 2, 0).addProperty("course_id", 7);
        Screens.click(main, "我的班级");
        Screens.find(main, "Level one constructor class");
        Screens.click(main, "iv_close");
        // The WeChat entry brings up the school_help view.
        Screens.click(main, "layout_wechat");
        Screens.find(main, "school_help");
    }
}
