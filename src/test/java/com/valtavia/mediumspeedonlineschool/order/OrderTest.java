/*
 * Checks the order flows after purchase against SchoolServer: listing by status tab, paying later,
 * cancelling and deleting, logistics, refund and return applications, and product reviews. setUp
 * signs in through ShopTest and grants camera and storage permissions. buy posts straight to the
 * server's add_order path and returns the row the server stored, so each test reads and edits that
 * live JsonObject and sees the app's later writes to it. request sends form posts carrying uid=1,
 * pickPhoto answers the photo picker with a temp file, and choose selects a row in a list dialog
 * and confirms it. Where a step needs time to have passed, tests move a timestamp back by 61
 * seconds.
 */
package com.valtavia.mediumspeedonlineschool.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valtavia.mediumspeedonlineschool.Apps;
import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.main.MainActivity;
import com.valtavia.mediumspeedonlineschool.order.act.OrderDetailsAct;
import com.valtavia.mediumspeedonlineschool.order.act.OrderListAct;
import com.valtavia.mediumspeedonlineschool.order.act.OrderRefundAct;
import com.valtavia.mediumspeedonlineschool.order.adapter.OrderAdapter;
import com.valtavia.mediumspeedonlineschool.order.bean.OrderBean;
import com.valtavia.mediumspeedonlineschool.shop.ShopTest;
import com.valtavia.mediumspeedonlineschool.shop.act.CommentAct;
import com.valtavia.mediumspeedonlineschool.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubserver.SchoolServer;

/** My orders after purchase: their statuses, logistics, refunds and returns, and reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class OrderTest {
    /**
     * Set in setUp from Screens.server(). Tests read and change its tables directly instead of
     * going through the app.
     */
    SchoolServer server;

    @Before
    public void setUp() throws Exception {
        ShopTest.signIn();
        server = Screens.server();
        // Granted on the application so the photo and camera steps below find the permissions
        // already held.
        shadowOf(Apps.getApp()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Places an order as checkout does, paid as "pay" says; a shipped one is moved past the shipping rule. */
    JsonObject buy(int product, String pay, boolean shipped) throws Exception {
        // pay is a leading form fragment such as coupon_id=61 or is_yue=1; with an empty string,
        // the form just has an empty field after uid=1. The address and the product list go as
        // URL-encoded JSON, for one unit of the given product id.
        request("Order/add_order", pay + "&address_json=" + URLEncoder.encode("{\"id\":1}", "UTF-8")
                + "&product_info=" + URLEncoder.encode("[{\"product_id\":" + product + ",\"num\":1}]", "UTF-8"));
        // The last row of the orders table is taken as this order, which holds because the
        // add_order request has fully completed before this line runs.
        JsonObject o = server.table("orders").get(server.table("orders").size() - 1).getAsJsonObject();
        // Expects the server to have set paid_at. Moving it 61 seconds earlier is the step the
        // later shipped-order assertions depend on.
        if (shipped) o.addProperty("paid_at", o.get("paid_at").getAsLong() - 61);
        return o;
    }

    void request(String path, String form) throws Exception {
        // Posts to base + /app/ + path with uid=1 placed before the given form. Reading the whole
        // response makes the call wait for the server's reply, so callers can inspect tables right
        // after.
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/app/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("uid=1&" + form).getBytes("UTF-8"));
        c.getInputStream().readAllBytes();
    }

    /** Picks a photo the way the picker screen returns it. */
    void pickPhoto(Activity a) throws Exception {
        // The file holds three bytes. The picker result carries only its path, under
        // EXTRA_SELECTED_PHOTOS.
        File f = File.createTempFile("photo", ".jpg");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        // The caller's tap must already have started the picker. Its own intent is passed back as
        // the request, so the result is routed as a reply to that start.
        Activity picker = Screens.next(a);
        shadowOf(a).receiveResult(picker.getIntent(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(f.getPath()))));
    }

    void choose(Activity a, String option) {
        // Walks up from the option's text view to the row that is a direct child of the ListView,
        // because performItemClick needs that row and its position.
        View row = Screens.find(a, option);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        // Confirms the dialog after the row is selected.
        Screens.click(a, "确定");
    }

    @Test
    public void myOrdersPayLaterCancelDeleteShipShowLogisticsAndConfirm() throws Exception {
        // unpaid orders product 22 with no payment fragment and stays unshipped. paid uses coupon
        // 61 and is aged so it counts as shipped.
        JsonObject unpaid = buy(22, "", false), paid = buy(21, "coupon_id=61", true);
        Activity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main, "bottom_person");
        Screens.click(main, "layout_order_payment");
        Activity list = Screens.next(main);
        // The text checked here must be absent from the pending-payment list.
        assertFalse(Screens.tree(list.getWindow().getDecorView()).contains("Constructor textbook set"));
        Screens.click(list, "text_wait_go_pay");
        Screens.click(list, "rl_zfb");
        Screens.click(list, "tv_pay_btn");
        // Waits 3000 ms for the pay step to start WXPayEntryActivity. No payment result comes
        // back, so the order's status is still 1.
        Screens.settle(3000);
        assertTrue(Screens.next(list) instanceof WXPayEntryActivity);
        assertEquals(1, unpaid.get("status").getAsInt());
        Screens.click(list, "text_cancel");
        Screens.click(list, "tv_confirm");
        // Cancelling sets the status to -1, and product 22's stock reads 3 afterwards.
        assertEquals(-1, unpaid.get("status").getAsInt());
        assertEquals(3, server.find("products", "id", 22).get("stock").getAsInt());

        // On the all tab, the same button deletes the cancelled order. The server keeps the row
        // and marks it with a deleted key.
        Screens.click(list, "全部");
        Screens.click(list, "text_again_buy");
        Screens.click(list, "tv_confirm");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(unpaid.has("deleted"));
        // With the cancelled order gone, the first status text belongs to the paid, shipped order.
        assertEquals("待收货", Screens.text(list, "text_order_status"));
        Screens.click(list, "text_check_logistics");
        Screens.find(Screens.next(list), "已由SF Express发货，快递单号：SC0000000004");
        // This button and its confirm move the paid order to status 4. Its details screen then
        // shows the status text asserted below.
        Screens.click(list, "text_see_invoice");
        Screens.click(list, "tv_confirm");
        Screens.click(list, "text_details");
        assertEquals("待评价", Screens.text(Screens.next(list), "text_order_status"));
        assertEquals(4, paid.get("status").getAsInt());
    }

    @Test
    public void returningFromAnOrderAfterLoadingMoreListsEachOrderOnce() throws Exception {
        // Eleven orders, so the 11th arrives on page 2 as the comment below says.
        for (int i = 0; i < 11; i++) buy(21, "", false);
        Activity list = Screens.start(OrderListAct.class, new Intent().putExtra("brandId", 1));
        RecyclerView orders = (RecyclerView) Screens.find(list, "recyclerView");
        // scrolled to the end and pulled up: the 11th order comes as page 2
        Screens.loadMore(list, orders);
        assertEquals(11, ((OrderAdapter) orders.getAdapter()).getData().size());
        Screens.click(list, "text_details");
        Activity details = Screens.next(list);
        // The back icon and then the system back both run. Whatever reloads on return must not
        // list any order twice, which the id check proves.
        Screens.click(details, "lib_iv_back");
        Screens.back(details);
        List<Integer> ids = new ArrayList<>();
        for (OrderBean o : ((OrderAdapter) orders.getAdapter()).getData()) ids.add(o.id);
        // Comparing the list size with the size of the id set finds any order listed twice. The id
        // list is the failure message.
        assertEquals(ids.toString(), ids.size(), new HashSet<>(ids).size());
    }

    @Test
    public void anOrderUnderRefundDoesNotShipUntilTheRequestIsWithdrawn() throws Exception {
        JsonObject o = buy(21, "coupon_id=61", false);
        request("Buyafter/add_apply", "order_id=" + o.get("id").getAsInt() + "&order_listid=1&apply_type=1&reason_id=3&apply_price=0");
        o.addProperty("paid_at", o.get("paid_at").getAsLong() - 61);
        // Status is read after an orderDetails request. With the application open and the time
        // moved on, the status stays 2. After return_refund withdraws application 1, the same
        // request gives 3.
        request("Myorder/orderDetails", "order_id=" + o.get("id").getAsInt());
        assertEquals(2, o.get("status").getAsInt());
        request("Buyafter/return_refund", "buyafter_id=1&buyafter_number=R000001");
        request("Myorder/orderDetails", "order_id=" + o.get("id").getAsInt());
        assertEquals(3, o.get("status").getAsInt());
    }

    @Test
    public void aReturnWithAPhotoIsApprovedSentBackAndRefundedToTheBalance() throws Exception {
        // The balance is set before buying with is_yue=1. It reads 159.00 again once the refund
        // lands, so the amount paid from the balance was returned.
        server.find("users", "id", 1).addProperty("balance", "159.00");
        JsonObject order = buy(21, "is_yue=1", true);
        Activity details = Screens.start(OrderDetailsAct.class, new Intent().putExtra("orderId", order.get("id").getAsInt()));
        Screens.click(details, "text_after_status");
        Activity apply = Screens.next(details);
        Screens.click(apply, "text_type");
        // choose picks the return type row in the dialog and confirms it. The reason is picked the
        // same way below.
        choose(apply, "退货退款");
        Screens.click(apply, "text_reason");
        choose(apply, "Wrong item");
        // The plus cell starts the picker that pickPhoto answers.
        Screens.click(apply, "+");
        pickPhoto(apply);
        Screens.click(apply, "btn_submit");
        Screens.click(apply, "tv_query");
        Activity refund = Screens.next(apply);
        assertEquals("待商家处理", Screens.text(refund, "text_refund_status"));
        // The apply screen's OK result reaches details, which then refuses to confirm receipt with
        // the asserted toast while the after-sale is open.
        shadowOf(details).receiveResult(apply.getIntent(), Activity.RESULT_OK, null);
        Screens.settle();
        Screens.click(details, "text_confirm");
        assertEquals("您当前有商品在售后中，不能确认收货", ShadowToast.getTextOfLatestToast());

        JsonObject a = server.find("after_sales", "id", 1);
        assertEquals(1, a.getAsJsonArray("imgarr").size());
        // Moving created_at back 61 seconds lets the restarted refund screen show the next status.
        a.addProperty("created_at", a.get("created_at").getAsLong() - 61);
        // Started again with the same class and intent, so the screen loads its data afresh.
        refund = Screens.start(refund.getClass(), refund.getIntent());
        assertEquals("商家已同意", Screens.text(refund, "text_refund_status"));
        Screens.click(refund, "text_edit_code");
        Activity courier = Screens.next(refund);
        Screens.click(courier, "btn_submit");
        // Submitting without a courier company gives the asserted toast. text_company and then 确定
        // pick a company.
        assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());
        Screens.click(courier, "text_company");
        Screens.click(courier, "确定");
        Screens.type(courier, "edit_code", "SF123456");
        Screens.click(courier, "btn_submit");
        // The tracking number sets the after-sale status to 4. Moving mailed_at back 61 seconds
        // lets the refund complete: the balance returns and the order reaches status 6.
        assertEquals(4, a.get("status").getAsInt());
        a.addProperty("mailed_at", a.get("mailed_at").getAsLong() - 61);
        Activity mine = Screens.start(OrderRefundAct.class, new Intent());
        assertEquals("退款成功", Screens.text(mine, "text_after_status"));
        assertEquals("159.00", server.find("users", "id", 1).get("balance").getAsString());
        assertEquals(6, order.get("status").getAsInt());
    }

    @Test
    public void aWithdrawnRefundLetsTheOrderBeReceivedAndReviewedWithAPhoto() throws Exception {
        int id = buy(21, "coupon_id=61", true).get("id").getAsInt();
        request("Buyafter/add_apply", "order_id=" + id + "&order_listid=1&apply_type=1&reason_id=3&apply_price=0");
        Activity list = Screens.start(OrderListAct.class, new Intent().putExtra("brandId", 3));
        // With the refund application open, confirming receipt from the brandId 3 list is refused.
        Screens.click(list, "text_see_invoice");
        assertEquals("您当前有商品在售后中，不能确认收货", ShadowToast.getTextOfLatestToast());
        Screens.click(list, "text_after_status");
        Activity refund = Screens.next(list);
        Screens.click(refund, "text_fun_cancel_refund");
        Screens.click(refund, "tv_confirm");
        assertEquals("已撤销", Screens.text(refund, "text_refund_status"));
        // Receipt is confirmed directly on the server. The brandId 4 list then offers the review
        // button.
        request("Myorder/sure_accept", "order_id=" + id);

        list = Screens.start(OrderListAct.class, new Intent().putExtra("brandId", 4));
        Screens.click(list, "评价商品");
        Activity add = Screens.next(list);
        // good_layout sets the rating that text_comment_type later shows.
        Screens.click(add, "good_layout");
        Screens.type(add, "edit_content", "Well printed");
        Screens.click(add, "+");
        Screens.click(add, "text_photo");
        pickPhoto(add);
        Screens.click(add, "text_submit");
        Screens.click(add, "tv_confirm");
        Activity done = Screens.next(add);
        Screens.click(done, "text_query");
        Activity mine = Screens.next(done);
        assertEquals("好评", Screens.text(mine, "text_comment_type"));
        assertEquals("Well printed", Screens.text(mine, "text_content"));
        // The review moves the order to status 5, and the comment appears on product 21's comment
        // list opened with type 1.
        assertEquals(5, server.find("orders", "id", id).get("status").getAsInt());
        Activity comments = Screens.start(CommentAct.class, new Intent().putExtra("id", 21).putExtra("type", 1));
        Screens.find(comments, "Well printed");
    }
}
