/*
 * Drives the shop screens with Robolectric and checks what they show against rows in the server's
 * cart, products, user_coupons and orders tables. signIn resets the server to its seed, appends
 * extra rows and signs user 1 in. The static server field it sets is what num reads, so signIn has
 * to run before any num call. setUp seeds one review row, and a test that calls signIn again
 * starts over from the seed with only its own rows.
 */
package com.valtavia.mediumspeedonlineschool.shop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valtavia.mediumspeedonlineschool.Apps;
import com.valtavia.mediumspeedonlineschool.Screens;
import com.valtavia.mediumspeedonlineschool.base.Share;
import com.valtavia.mediumspeedonlineschool.main.MainActivity;
import com.valtavia.mediumspeedonlineschool.order.act.OrderDetailsAct;
import com.valtavia.mediumspeedonlineschool.shop.act.CarAct;
import com.valtavia.mediumspeedonlineschool.shop.act.ShopDetailsAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.SchoolServer;

/** The shop: browsing, the cart and buying, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    static SchoolServer server;

    /** Back to the seed, signed in as the seed user; extra records are JSON {"table": {...}}. */
    public static void signIn(String... records) throws Exception {
        server = Screens.server();
        server.reset();
        server.find("users", "id", 1).addProperty("token", "t-test");
        // Each argument is a JSON object whose keys are table names and whose values are single
        // rows, so one argument may add rows to several tables.
        for (String r : records) {
            JsonObject o = JsonParser.parseString(r).getAsJsonObject();
            for (String t : o.keySet()) server.table(t).add(o.get(t));
        }
        // The same token is set on server user 1 and saved in Share, so the app's requests are
        // made as that user.
        Share.Companion.saveUid(Apps.getApp(), 1);
        Share.Companion.saveToken(Apps.getApp(), "t-test");
    }

    /**
     * Returns an integer column of the row with the given id. A missing row or column throws
     * instead of giving 0.
     */
    static int num(String table, int id, String key) {
        return server.find(table, "id", id).get(key).getAsInt();
    }

    @Before
    public void setUp() throws Exception {
        // With one review row, the product page counts one review and the full review list shows
        // its text.
        signIn("{\"comments\":{\"id\":1,\"uid\":1,\"type\":1,\"return_id\":21,\"order_id\":0,\"good_type\":1,\"content\":\"Clear and complete\",\"imgarr\":[],\"create_date\":\"2026-01-02 10:00\"}}");
    }

    @Test
    public void browseSearchAndViewAProductWithItsReviews() {
        Activity main = Screens.start(MainActivity.class, new Intent());
        Screens.click(main, "bottom_shop");
        Screens.find(main, "Exam practice papers");
        Screens.click(main, "search_layout");
        Activity search = Screens.next(main);
        Screens.click(search, "textbook");
        Activity list = Screens.next(search);
        // The search for textbook leaves the practice papers, listed on the shop tab, out of its
        // results.
        assertFalse(Screens.tree(list.getWindow().getDecorView()).contains("Exam practice papers"));
        Screens.click(list, "Constructor textbook set");
        Activity details = Screens.next(list);
        assertEquals("库存：100  |  运费：￥10.00起  |  320人已购买", Screens.text(details, "text_introduce"));
        assertEquals("商品评价（1）", Screens.text(details, "text_comment_count"));
        Screens.click(details, "text_more_comment");
        Screens.find(Screens.next(details), "Clear and complete");
        // The right header icon opens sharing, whose WeChat option is then on screen.
        Screens.click(details, "lib_iv_right");
        Screens.find(details, "tvWechat");
    }

    @Test
    public void theCartAddsWithinStockChangesCountsOpensAndDeletes() {
        Activity details = Screens.start(ShopDetailsAct.class, new Intent().putExtra("pId", 22));
        // Buying 2 of product 22 in the last test leaves 1 in stock, so its stock is 3. From the
        // picker's count of 1, plus reaches 3, and the third press is refused.
        Screens.click(details, "text_add_car");
        for (int i = 0; i < 3; i++) Screens.click(details, "img_add");
        assertEquals("数量不能再增加了", ShadowToast.getTextOfLatestToast());
        // The cart now holds all 3 in stock, so a further add is refused with an out-of-stock
        // toast.
        Screens.click(details, "text_add_car");
        assertEquals(3, num("cart", 1, "num"));
        Screens.click(details, "text_add_car");
        Screens.click(details, "text_add_car");
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());

        Activity cart = Screens.start(CarAct.class, new Intent());
        // Minus lowers the row to 2 on the server. Selecting it gives 2 × ￥39.00 = ￥78.00.
        Screens.click(cart, "img_jian");
        assertEquals(2, num("cart", 1, "num"));
        Screens.click(cart, "img_status");
        assertEquals("￥78.00", Screens.text(cart, "text_total"));
        Screens.click(cart, "Exam practice papers");
        assertTrue(Screens.next(cart) instanceof ShopDetailsAct);
        // Edit mode, delete and confirm remove the row on the server, and the screen falls back to
        // its empty layout.
        Screens.click(cart, "lib_tv_right");
        Screens.click(cart, "text_delete");
        Screens.click(cart, "tv_confirm");
        assertEquals(0, server.table("cart").size());
        Screens.find(cart, "car_empty_layout");
    }

    @Test
    public void deletingTheWholeCartLeavesNoRowListed() throws Exception {
        // With a single cart row of 2 of product 22, selecting all and deleting must leave no
        // product row on screen.
        signIn("{\"cart\":{\"id\":5,\"uid\":1,\"product_id\":22,\"num\":2}}");
        Activity cart = Screens.start(CarAct.class, new Intent());
        Screens.click(cart, "img_status");
        Screens.click(cart, "lib_tv_right");
        Screens.click(cart, "text_delete");
        Screens.click(cart, "tv_confirm");
        Screens.find(cart, "car_empty_layout");
        assertNull(Screens.find(cart.getWindow().getDecorView(), "Exam practice papers"));
    }

    @Test
    public void buyingNowWithACouponThatCoversItPaysAndShowsTheOrder() {
        Activity details = Screens.start(ShopDetailsAct.class, new Intent().putExtra("pId", 21));
        // The first buy press opens the count picker and the second confirms it. The order screen
        // then fills in the user's default address.
        Screens.click(details, "text_buy");
        Screens.click(details, "text_buy");
        Activity submit = Screens.next(details);
        assertEquals("Beijing Beijing Haidian 12 Zhongguancun Street", Screens.text(submit, "text_address"));
        // The shop voucher covers the whole price, so 0.00 is due. After paying, the order awaits
        // shipment, product 21's stock drops by the unit sold to 99, and user coupon 61 gets
        // status 2.
        Screens.click(submit, "coupon_layout");
        Screens.click(submit, "Shop voucher");
        assertEquals("0.00", Screens.text(submit, "text_pay_price"));
        Screens.click(submit, "zfb_layout");
        Screens.click(submit, "btn_pay");
        Activity result = Screens.next(submit);
        Screens.click(result, "text_order");
        Activity order = Screens.next(result);
        assertTrue(order instanceof OrderDetailsAct);
        assertEquals("待发货", Screens.text(order, "text_order_status"));
        assertEquals(99, num("products", 21, "stock"));
        assertEquals(2, num("user_coupons", 61, "status"));
    }

    @Test
    public void buyingFromTheCartToAnotherCityAddsPostageAndStaysUnpaid() throws Exception {
        // A second address for user 1, in another province, is seeded beside a cart of 2 of
        // product 22.
        signIn("{\"cart\":{\"id\":5,\"uid\":1,\"product_id\":22,\"num\":2}}", "{\"addresses\":{\"id\":2,\"uid\":1,\"username\":\"Wang Fang\","
                + "\"mobile\":\"13900000002\",\"province_id\":2,\"city_id\":201,\"county_id\":20101,\"address\":\"8 Tianhe Road\",\"pro_zone\":\"Guangdong Guangzhou Tianhe\","
                + "\"xx_address\":\"Guangdong Guangzhou Tianhe 8 Tianhe Road\",\"is_default\":2}}");
        Activity cart = Screens.start(CarAct.class, new Intent());
        Screens.click(cart, "all_layout");
        Screens.click(cart, "text_buy");
        Activity submit = Screens.next(cart);
        // Before an address in another city is chosen, the price due is the goods alone: 2 ×
        // ￥39.00 = ￥78.00.
        assertEquals("78.00", Screens.text(submit, "text_pay_price"));
        Screens.click(submit, "address_layout");
        Activity choose = Screens.next(submit);
        Screens.click(choose, "Wang Fang");
        // The chooser's result is handed to the order screen by hand with the chooser's own
        // intent; settling lets the order reprice.
        shadowOf(submit).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        Screens.settle();
        // The chosen address adds ￥10.00 postage, so the order's pay_price is 78 + 10 = 88.
        assertEquals("￥10.00", Screens.text(submit, "text_send_price"));
        Screens.click(submit, "zfb_layout");
        Screens.click(submit, "btn_pay");
        // Payment is not completed. After the wait, the result screen shows an end time and the
        // order row keeps status 1.
        Screens.settle(3000);
        Activity result = Screens.next(submit);
        Screens.find(result, "text_endtime");
        JsonObject order = server.find("orders", "order_type", 1);
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(88.0, order.get("pay_price").getAsDouble(), 0.001);
        // Placing the order empties the cart and takes 2 units from product 22's stock of 3,
        // leaving 1.
        assertEquals(0, server.table("cart").size());
        assertEquals(1, num("products", 22, "stock"));
    }
}
