/*
 * Covers the other ways in: a phone code that registers a new number, password checks, and WeChat
 * and QQ sign-in with phone binding. It also covers the agreement and about pages and what happens
 * when the server no longer knows a token. Each test runs on a freshly reset stub server. code()
 * reads the code the server issued for a number, and uid() reads the uid saved in Share, which is
 * how the tests tell whether sign-in took effect. fromWeChat builds the intent delivered to
 * WXEntryActivity, and NONE fails the test if a request it is given answers.
 */
package com.valtavia.mediumspeedonlineschool.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valtavia.mediumspeedonlineschool.Apps;
import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.base.Share;
import com.valtavia.mediumspeedonlineschool.main.MainActivity;
import com.valtavia.mediumspeedonlineschool.personal.promotion.AboutUsActivity;
import com.valtavia.mediumspeedonlineschool.wxapi.WXEntryActivity;

import org.json.JSONObject;
import com.google.gson.Gson;
import com.valtavia.mediumspeedonlineschool.base.Config;
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBrand;
import com.valtavia.mediumspeedonlineschool.http.HttpUrls;
import com.valtavia.mediumspeedonlineschool.pro.IRequestCallback;
import com.valtavia.mediumspeedonlineschool.pro.ProFragment;

import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before
    public void reset() throws Exception {
        Screens.server().reset();
    }

    /**
     * Callback for direct request calls, where the result under test is the redirect to login. Any
     * success or error reaching it fails the test.
     */
    static final IRequestCallback NONE = new IRequestCallback() {
        public void onRequestSuccess(String msg, String response) { fail(response); }
        public void onRequestError(String response) { fail(response); }
        public void onRequestFinish() { }
    };

    /**
     * Reads the code from the server's codes table. It throws a NullPointerException if no code
     * was sent to that mobile.
     */
    static String code(String mobile) {
        return Screens.server().db.getAsJsonObject("codes").get(mobile).getAsString();
    }

    static int uid() {
        return Share.Companion.getUid(Apps.getApp());
    }

    /** What WeChat hands back to the app after the user allows sign-in; the code stands for one WeChat user. */
    public static Intent fromWeChat(String code) {
        // The content string, version 1 and package name are passed both as extras and to the
        // checksum call, so the two must stay identical.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp";
        return new Intent(Apps.getApp(), WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 1, "com.tencent.mm"));
    }

    @Test
    public void aNewNumberSignsInWithACodeAndSetsAPassword() {
        Activity login = Screens.start(LoginActivity.class, new Intent());
        Screens.click(login, "text_login_code");
        Activity code = Screens.next(login);
        Screens.type(code, "text_account", "13900000002");
        Screens.settle();
        // After the settle, the invitation field is enabled for a number not yet registered. Later
        // in this test it is disabled once the number exists.
        assertTrue(Screens.find(code, "text_invitation_code").isEnabled());
        Screens.click(code, "text_get_code");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The countdown label reads 60 S right after the code is sent.
        assertEquals("60 S", Screens.text(code, "text_get_code"));
        Screens.type(code, "text_invitation_code", "LM0001");
        // The x prefix makes the code wrong. The unticked agreement is refused first, and only
        // after ticking does the wrong-code toast appear.
        Screens.type(code, "text_code", "x" + code("13900000002"));
        Screens.click(code, "btn_login");
        assertEquals("请同意服务使用协议和隐私政策", ShadowToast.getTextOfLatestToast());
        Screens.click(code, "image_login_check");
        Screens.click(code, "btn_login");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        Screens.type(code, "text_code", code("13900000002"));
        Screens.click(code, "btn_login");
        // A new number is then asked for a password twice, and matching entries finish
        // registration and open Main.
        Activity pwd = Screens.next(code);
        Screens.type(pwd, "text_password", "secret1");
        Screens.type(pwd, "text_password_2", "secret1");
        Screens.click(pwd, "btn_login");
        assertTrue(Screens.next(pwd) instanceof MainActivity);
        JsonObject u = Screens.server().find("users", "mobile", "13900000002");
        assertEquals(u.get("id").getAsInt(), uid());
        // The invitation code entered above is stored on the new user as visit_code.
        assertEquals("LM0001", u.get("visit_code").getAsString());

        // Signed out, the same number signs in by code again with the invitation field disabled,
        // and the uid matches the one created above.
        Share.Companion.clearUidOrToken(Apps.getApp());
        code = Screens.start(CodeActivity.class, new Intent());
        assertFalse(Screens.find(code, "text_invitation_code").isEnabled());
        Screens.click(code, "text_get_code");
        Screens.type(code, "text_code", code("13900000002"));
        Screens.click(code, "image_login_check");
        Screens.click(code, "btn_login");
        assertEquals(u.get("id").getAsInt(), uid());
    }

    @Test
    public void anEmptyPasswordIsCaughtOnTheScreen() {
        Activity login = Screens.start(LoginActivity.class, new Intent());
        Screens.type(login, "text_account", "13800000001");
        Screens.click(login, "btn_login");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatSignInBindsAPhoneThenSignsInDirectly() {
        // A first WeChat sign-in with code amy leads to the bind screen. Binding 13800000001 links
        // user 1, whose unionid becomes u-amy.
        Activity entry = Screens.start(WXEntryActivity.class, fromWeChat("amy"));
        Activity bind = Screens.next(entry);
        Screens.type(bind, "text_account", "13800000001");
        Screens.click(bind, "text_get_code");
        Screens.type(bind, "text_code", code("13800000001"));
        Screens.click(bind, "btn_login_sure");
        assertTrue(Screens.next(bind) instanceof MainActivity);
        assertEquals(1, uid());
        assertEquals("u-amy", Screens.server().find("users", "id", 1).get("unionid").getAsString());

        Share.Companion.clearUidOrToken(Apps.getApp());
        // The second time, the same WeChat code goes straight to Main as user 1.
        entry = Screens.start(WXEntryActivity.class, fromWeChat("amy"));
        assertTrue(Screens.next(entry) instanceof MainActivity);
        assertEquals(1, uid());
    }

    @Test
    public void qqSignInOfABoundAccountAndBindingAQqAccount() throws Exception {
        // User 1 already has qq_openid qq-1, so completing the QQ login with that openid signs in
        // as user 1. The test calls the listener directly with the login response.
        Screens.server().find("users", "id", 1).addProperty("qq_openid", "qq-1");
        CodeActivity code = Screens.start(CodeActivity.class, new Intent());
        Screens.click(code, "linear_qq");
        code.getLoginListener().onComplete(new JSONObject("{\"access_token\":\"a\",\"expires_in\":\"90\",\"openid\":\"qq-1\"}"));
        Screens.settle();
        assertTrue(Screens.next(code) instanceof MainActivity);
        assertEquals(1, uid());

        // Binding with type 2 and openid qq-2 to a new number stores qq-2 on the user created for
        // that number.
        Intent intent = new Intent().putExtra("openid", "qq-2").putExtra("unionid", "").putExtra("type", "2");
        Activity bind = Screens.start(BangPhoneActivity.class, intent);
        Screens.type(bind, "text_account", "13900000003");
        Screens.click(bind, "text_get_code");
        Screens.type(bind, "text_code", code("13900000003"));
        Screens.click(bind, "btn_login_sure");
        assertTrue(Screens.next(bind) instanceof MainActivity);
        assertEquals("qq-2", Screens.server().find("users", "mobile", "13900000003").get("qq_openid").getAsString());
    }

    @Test
    public void textPagesShowTheServersTexts() {
        // Types 1, 2 and 5 each load HTML containing the matching entry of the server's texts
        // table. Type 6 instead loads the url extra as given.
        for (String type : new String[]{"1", "2", "5"}) {
            Activity page = Screens.start(WebViewActivity.class, new Intent().putExtra("type", type));
            String html = shadowOf((WebView) Screens.find(page, "webView")).getLastLoadDataWithBaseURL().data;
            assertTrue(html, html.contains(Screens.server().db.getAsJsonObject("texts").get(type).getAsString()));
        }
        Activity about = Screens.start(AboutUsActivity.class, new Intent());
        assertTrue(shadowOf((WebView) Screens.find(about, "webView")).getLastLoadDataWithBaseURL().data.contains("About us"));
        Activity web = Screens.start(WebViewActivity.class, new Intent().putExtra("type", "6").putExtra("url", "http://127.0.0.1/x"));
        assertEquals("http://127.0.0.1/x", shadowOf((WebView) Screens.find(web, "webView")).getLastLoadedUrl());
    }

    @Test
    public void anUnknownTokenEndsTheSession() {
        Apps.setQuestionCate(new Gson().fromJson("{\"id\":2,\"title\":\"Constructor\"}", CourseBrand.class));
        Apps.setQuestionCate2(new Gson().fromJson("{\"id\":3,\"title\":\"Level one\"}", CourseBrand.class));
        Map<String, String> stale = new HashMap<>();
        stale.put("token", "gone");
        // Four paths meet the stale token: the personal tab, the question tab, MainActivity's
        // onRequestAction and the first fragment's onRequestAction. Each must start LoginActivity
        // and reset uid to 0, so uid and token are saved again at the top of every pass.
        for (int i = 0; i < 4; i++) {
            Share.Companion.saveUid(Apps.getApp(), 1);
            Share.Companion.saveToken(Apps.getApp(), "gone");
            MainActivity main = Screens.start(MainActivity.class, new Intent());
            if (i < 2) Screens.click(main, i == 0 ? "bottom_person" : "bottom_question");
            else if (i == 2) main.onRequestAction(Config.Companion.getUSER_DATE_URL(), HttpUrls.Companion.getRequestBody(stale), NONE);
            else ((ProFragment) main.getSupportFragmentManager().getFragments().get(0)).onRequestAction(Config.Companion.getUSER_DATE_URL(), HttpUrls.Companion.getRequestBody(stale), NONE);
            // Waits 1000 ms for the stub server's answer before the redirect is checked.
            Screens.settle(1000);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals(0, uid());
        }
    }
}
