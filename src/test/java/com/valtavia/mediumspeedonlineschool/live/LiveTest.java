/*
 * Checks live sessions end to end against the stub server: the list reached from Home, a session's
 * page by its state, the order screen with coupon, balance and payment choice, and chat in a room.
 * signIn edits user 1's server row and saves the matching uid, token and user type in Share, so
 * the client and server agree on who is signed in. orderPage opens a session's details page and
 * taps its status button to reach LiveOrderConfirmAct. Each test resets the server first, so data
 * changed in one test does not carry into the next.
 */
package com.valtavia.mediumspeedonlineschool.live;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.valtavia.mediumspeedonlineschool.Apps;
import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.base.Share;
import com.valtavia.mediumspeedonlineschool.live.act.LiveDetailsAct;
import com.valtavia.mediumspeedonlineschool.live.act.LiveOrderConfirmAct;
import com.valtavia.mediumspeedonlineschool.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Pay;
import stubserver.SchoolServer;

/** Live sessions: the list, a session's page by its state, ordering one with coupon and balance, and a room's messages. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * Puts token t-test, the user type and the balance on user 1's server record and saves the
     * same values locally. The row returned is the server's own object, so a test can read the
     * balance after buying.
     */
    private static JsonObject signIn(int userType, String balance) {
        SchoolServer s = Screens.server();
        JsonObject u = s.find("users", "id", 1);
        u.addProperty("token", "t-test");
        u.addProperty("user_type", userType);
        u.addProperty("balance", balance);
        Share.Companion.saveUid(Apps.getApp(), 1);
        Share.Companion.saveToken(Apps.getApp(), "t-test");
        Share.Companion.saveUserType(Apps.getApp(), userType);
        return u;
    }

    /**
     * Tapping text_status on the details page must open LiveOrderConfirmAct, otherwise the test
     * fails.
     */
    private static Activity orderPage(int liveId) {
        Activity details = Screens.start(LiveDetailsAct.class, new Intent().putExtra("liveId", liveId));
        Screens.click(details, "text_status");
        Activity order = Screens.next(details);
        assertTrue(order instanceof LiveOrderConfirmAct);
        return order;
    }

    @Test
    public void homeOpensTheListAndEachSessionShowsItsState() throws Exception {
        Screens.server().reset();
        Activity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main, "tvAllLive");
        Activity list = Screens.next(main);
        String tree = Screens.tree(list.getWindow().getDecorView());
        // Both session titles must appear in the list. The whole view tree serves as the failure
        // message.
        assertTrue(tree, tree.contains("Exam sprint, live now") && tree.contains("Review of chapter one"));

        Screens.click(list, "img_look");
        Activity onAir = Screens.next(list);
        assertEquals("Exam sprint, live now", Screens.text(onAir, "text_title"));
        assertEquals("立即支付", Screens.text(onAir, "text_status"));
        assertEquals("¥19.90", Screens.text(onAir, "text_price"));

        Screens.click(list, "text_subscribe");
        Activity upcoming = Screens.recreate(Screens.next(list));
        assertEquals("Review of chapter one", Screens.text(upcoming, "text_title"));
        Screens.click(upcoming, "text_status");
        // For an upcoming session, the status button only shows the 立即预约 toast and starts nothing.
        assertEquals("立即预约", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(upcoming));
    }

    @Test
    public void anOrderWithACouponIsRecordedAwaitingPayment() throws Exception {
        Screens.server().reset();
        // Rebuilds user_coupons from rows 1 to 3 only, since JsonObject.add overwrites the member.
        // The coupon list below is built from these three.
        com.google.gson.JsonArray mine = new com.google.gson.JsonArray();
        for (int id = 1; id <= 3; id++) mine.add(Screens.server().find("user_coupons", "id", id));
        Screens.server().db.add("user_coupons", mine);
        signIn(1, "0.00");
        Activity order = orderPage(2);
        // Paying before a payment method is chosen is refused with a toast.
        Screens.click(order, "text_pay");
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        Screens.click(order, "rebate_layout");
        String coupons = Screens.tree(Screens.root(order));
        // At price 19.90, only the coupon whose threshold the price meets and that is still valid
        // is offered. Selecting it gives 19.90 - 10 = 9.90.
        assertTrue(coupons, coupons.contains("10 off over 15"));
        assertFalse(coupons, coupons.contains("50 off over 100") || coupons.contains("expired"));
        Screens.click(order, "rl_select_parent");
        assertEquals("¥9.90", Screens.text(order, "text_pay_price"));
        Screens.click(order, "wx_layout");
        Screens.click(order, "text_pay");

        // The stored order has type 4, which every live order in this file uses, status 1 and pay
        // price 9.90. Coupon 1 moves to status 2, so reopening the order page finds no coupon.
        JsonObject o = Screens.server().find("orders", "live_id", 2);
        assertEquals(4, o.get("order_type").getAsInt());
        assertEquals(1, o.get("status").getAsInt());
        assertEquals(9.9, o.get("pay_price").getAsDouble(), 0.001);
        assertEquals(2, Screens.server().find("user_coupons", "id", 1).get("status").getAsInt());

        Activity again = orderPage(2);
        Screens.click(again, "rebate_layout");
        assertEquals("无可用优惠券", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCouponRowOfASignedOutUserWhoseDetailsNeverLoadSaysThereIsNone() throws Exception {
        Screens.server().reset();
        Share.Companion.clearUidOrToken(Apps.getApp());
        Activity order = orderPage(2);
        Screens.click(order, "rebate_layout");
        // A signed-out user's details never load, and the coupon row falls back to the no-coupon
        // toast.
        assertEquals("无可用优惠券", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void balanceThatCoversThePriceBuysTheSessionOnce() throws Exception {
        Screens.server().reset();
        JsonObject u = signIn(2, "50.00");
        Activity order = orderPage(2);
        Screens.click(order, "balance_layout");
        Screens.click(order, "rl_use");
        Screens.click(order, "tv_pay_btn");
        // The balance row shows the whole 50.00 as -￥50.00, but only the price is taken: 50.00 -
        // 19.90 leaves 30.10 on the server row, and the order's status is 2.
        assertEquals("-￥50.00", Screens.text(order, "text_balance"));
        Screens.click(order, "zfb_layout");
        Screens.click(order, "text_pay");
        assertEquals(2, Screens.server().find("orders", "live_id", 2).get("status").getAsInt());
        assertEquals("30.10", u.get("balance").getAsString());

        Activity living = Screens.start(LiveDetailsAct.class, new Intent().putExtra("liveId", 2));
        // After buying, the details page shows the viewer count 120 and the introduction view.
        assertEquals("120", Screens.text(living, "text_look_num"));
        Screens.find(living, "text_introduce");

        Activity more = Screens.start(LiveOrderConfirmAct.class, new Intent().putExtra("liveId", 2));
        Screens.click(more, "zfb_layout");
        Screens.click(more, "text_pay");
        // A second order for the same session is refused, and only one type-4 order exists.
        assertEquals("您已购买该直播", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Screens.server().where("orders", "order_type", 4).size());
    }

    @Test
    public void aCouponUsedMeanwhileOrASignedOutUserIsRefused() throws Exception {
        Screens.server().reset();
        signIn(1, "0.00");
        Activity order = orderPage(2);
        Screens.click(order, "rebate_layout");
        Screens.click(order, "rl_select_parent");
        // Coupon 1 is marked used on the server after it was chosen on screen, so payment is
        // refused and no order is created.
        Screens.server().find("user_coupons", "id", 1).addProperty("status", 2);
        Screens.click(order, "wx_layout");
        Screens.click(order, "text_pay");
        assertEquals("该抵扣券不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Screens.server().where("orders", "order_type", 4).size());

        // Once signed out, opening the order page asks the user to sign in.
        Share.Companion.clearUidOrToken(Apps.getApp());
        orderPage(2);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMessageSentInARoomIsSeenByAnotherBuyerThere() throws Exception {
        Screens.server().reset();
        // Users 1 and 20 each get a type-4 order for session 2, which makes both of them buyers in
        // that room.
        for (int uid : new int[] {1, 20}) Pay.newOrder(Screens.server(), uid, 4, 0).addProperty("live_id", 2);
        signIn(1, "0.00");
        Activity first = Screens.start(LiveDetailsAct.class, new Intent().putExtra("liveId", 2));
        Screens.click(first, "text_message");
        Screens.click(first, "img_send");
        assertEquals("请输入需要发送的内容", ShadowToast.getTextOfLatestToast());
        Screens.type(first, "edit_message", "Is chapter 2 covered today?");
        Screens.click(first, "img_send");
        Screens.find(first, "Is chapter 2 covered today?");
        // The sent text appears in the room and the input is cleared.
        assertEquals("", Screens.text(first, "edit_message"));

        // Switches to user 20 with an empty token. The second page loads the same message with its
        // sender shown by name.
        Share.Companion.saveUid(Apps.getApp(), 20);
        Share.Companion.saveToken(Apps.getApp(), "");
        Activity second = Screens.start(LiveDetailsAct.class, new Intent().putExtra("liveId", 2));
        Screens.click(second, "text_message");
        Screens.find(second, "Is chapter 2 covered today?");
        String tree = Screens.tree(Screens.root(second));
        assertTrue(tree, tree.contains("#text_username \"Li Ming\""));
    }
}
