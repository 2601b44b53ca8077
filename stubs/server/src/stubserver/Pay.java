// Stand-in server: orders of every kind and their payment. Payment is billing, which is not
// available here: Pay/Pay hands the app an order string that no payment service accepts, so an
// order is paid only when balance or coupons cover it.
package stubserver;

import com.google.gson.JsonObject;

public class Pay {
    /** order_type: 1 product, 2 course, 3 question bank, 4 live, 5 recharge. status 1 unpaid, 2 paid. */
    public static JsonObject newOrder(SchoolServer s, int uid, int orderType, double payPrice) {
        JsonObject o = new JsonObject();
        int id = s.nextId("orders");
        o.addProperty("id", id);
        o.addProperty("uid", uid);
        o.addProperty("order_type", orderType);
        o.addProperty("order_number", String.format("%d%06d", orderType, id));
        o.addProperty("pay_price", payPrice);
        o.addProperty("status", payPrice <= 0 ? 2 : 1);
        o.addProperty("create_time", System.currentTimeMillis() / 1000);
        s.table("orders").add(o);
        return o;
    }

    static void register(SchoolServer s) {
        s.route("Pay/Pay", r -> {
            JsonObject u = r.user(), o = s.find("orders", "order_number", r.str("order_number"));
            if (o == null || o.get("uid").getAsInt() != u.get("id").getAsInt())
                throw new SchoolServer.Fail("订单信息有误");
            if (o.get("status").getAsInt() != 1) throw new SchoolServer.Fail("该订单不是待付款订单");
            String data = r.num("pay_type") == 2
                    ? "{\"appid\":\"\",\"partnerid\":\"\",\"prepayid\":\"\",\"package\":\"Sign=WXPay\",\"noncestr\":\"\",\"timestamp\":\"\",\"sign\":\"\"}"
                    : "out_trade_no=" + o.get("order_number").getAsString() + "&total_amount=" + o.get("pay_price").getAsString();
            return SchoolServer.reply(200, "ok", new com.google.gson.JsonPrimitive(data));
        });
    }
}
