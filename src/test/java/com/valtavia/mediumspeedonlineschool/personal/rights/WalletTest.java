/*
 * Tests the agent's wallet as user 20, whose seeded balance is 500.00: withdrawal limits and
 * holds, the withdrawal and ledger histories, and a recharge order. signIn is shared by every test
 * class in this document. It resets the stub server, gives the user row a token and stores the
 * same uid and token in the app's preferences. Tests then change the returned row directly and
 * read balance changes back from it.
 */
package com.valtavia.mediumspeedonlineschool.personal.rights;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.valtavia.mediumspeedonlineschool.Apps;
import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.base.Share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The agent's wallet: balance, withdrawal held against it, histories, recharge that billing leaves unpaid. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The reset comes first so each test starts from the same server data. The returned row is the
     * server's live object, so later edits to it change what the app sees. The token on the row
     * and the saved token must match.
     */
    public static JsonObject signIn(int uid) throws Exception {
        Screens.server().reset();
        JsonObject u = Screens.server().find("users", "id", uid);
        u.addProperty("token", "t-test");
        Share.Companion.saveUid(Apps.getApp(), uid);
        Share.Companion.saveToken(Apps.getApp(), "t-test");
        return u;
    }

    @Test
    public void withdrawalIsHeldAgainstTheBalanceAndShowsInTheHistories() throws Exception {
        JsonObject agent = signIn(20);
        Activity wallet = RightsTest.fromMe("我的钱包");
        assertEquals("500.00", Screens.text(wallet, "tvMyBalance"));
        Screens.click(wallet, "tvWithdraw");
        Activity input = Screens.next(wallet);
        Screens.type(input, "edit_withdraw_amount", "900");
        // An amount above the balance is cut back in the field to the full balance, 500.00.
        assertEquals("500.00", Screens.text(input, "edit_withdraw_amount"));
        Screens.type(input, "edit_withdraw_amount", "120");
        Screens.click(input, "button_submit");
        Activity confirm = Screens.next(input);
        assertTrue(confirm instanceof WithdrawActivity);
        Screens.click(confirm, "tvWithdrawSure");
        assertEquals("提现申请成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.next(confirm) instanceof SuccessActivity);
        // Submitting 120 takes it off the balance at once: 500.00 − 120 = 380.00, before any
        // payout.
        assertEquals("380.00", agent.get("balance").getAsString());

        Activity history = Screens.start(WithdrawHistoryActivity.class, new Intent());
        // The withdrawal history shows the 120.00 as pending, with nothing paid out yet.
        assertEquals("待提现￥120.00  已提现￥0.00", Screens.text(history, "tvBalance"));
        Activity ledger = Screens.start(WalletDetailActivity.class, new Intent().putExtra("type", 0));
        assertTrue(Screens.tree(Screens.root(ledger)).contains("#text_wallet_title \"提现\""));
        Screens.click(ledger, "text_income");
        // Ledger type 0 lists the withdrawal, and the text_income tab filters it out.
        assertFalse(Screens.tree(Screens.root(ledger)).contains("#text_wallet_title \"提现\""));
    }

    @Test
    public void withdrawalRules() throws Exception {
        JsonObject agent = signIn(20);
        Intent intent = new Intent().putExtra("withDrawType", 1).putExtra("withDrawAmount", "600");
        // A WeChat value is saved so the confirm screen can be started directly, skipping the
        // input screen's checks.
        Share.Companion.saveWei(Apps.getApp(), "wx-zhangwei");
        Activity confirm = Screens.start(WithdrawActivity.class, intent);
        Screens.click(confirm, "tvWithdrawSure");
        assertEquals("提现金额不能超过余额", ShadowToast.getTextOfLatestToast());
        // 600 exceeds the 500.00 balance, so the confirm screen refuses it and the balance stays
        // unchanged.
        assertEquals("500.00", agent.get("balance").getAsString());

        // With an empty unionid, submitting a valid amount leads to the WeChat binding screen
        // instead of the confirm screen.
        agent.addProperty("unionid", "");
        Activity input = RightsTest.fromMe("我的钱包");
        Screens.click(input, "tvWithdraw");
        input = Screens.next(input);
        Screens.type(input, "edit_withdraw_amount", "10");
        Screens.click(input, "button_submit");
        assertTrue(Screens.next(input) instanceof UnBandingWeChatActivity);
    }

    @Test
    public void rechargeCreatesAnOrderThatBillingLeavesUnpaid() throws Exception {
        JsonObject agent = signIn(20);
        Activity wallet = RightsTest.fromMe("我的钱包");
        Screens.click(wallet, "tvRecharge");
        Activity recharge = Screens.next(wallet);
        Screens.type(recharge, "edit_recharge_amount", "100");
        Screens.click(recharge, "payAli");
        Screens.click(recharge, "btn_recharge");
        // Waits 3000 ms for the payment step to run its course before checking the server.
        Screens.settle(3000);
        JsonObject order = Screens.server().find("orders", "order_type", 5);
        // The order of type 5 exists but keeps status 1, the balance is unchanged, a toast was
        // shown, and the recharge screen stays open.
        assertEquals(1, order.get("status").getAsInt());
        assertEquals("500.00", agent.get("balance").getAsString());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(recharge.isFinishing());
        Activity records = Screens.start(WalletDetailActivity.class, new Intent().putExtra("type", 8));
        // Ledger type 8 has no recharge entry, since nothing was paid.
        assertFalse(Screens.tree(Screens.root(records)).contains("#text_wallet_title \"充值\""));
    }
}
