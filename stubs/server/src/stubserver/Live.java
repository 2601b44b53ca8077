// Stand-in server: live sessions.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Live {
    static void register(SchoolServer s) {
        s.route("Liveroom/live_index", r -> {
            JsonObject d = new JsonObject();
            d.add("banner", s.table("live_banners").deepCopy());
            d.add("on_live", s.where("lives", "live_status", 2));
            d.add("ready_live", s.where("lives", "live_status", 1));
            return SchoolServer.ok(d);
        });
        s.route("Liveroom/live_details", r -> SchoolServer.ok(details(s, live(s, r), s.find("users", "id", r.num("uid")))));
        s.route("Liveroom/order_info", r -> {
            JsonObject u = r.user(), live = live(s, r), d = new JsonObject(), info = new JsonObject();
            d.add("base_info", details(s, live, u));
            d.add("couppon_list", coupons(s, u, live.get("new_price").getAsDouble()));
            info.addProperty("balance", u.get("balance").getAsDouble());
            d.add("user_info", info);
            return SchoolServer.ok(d);
        });
        s.route("Liveroom/add_order", r -> {
            JsonObject u = r.user(), live = live(s, r), coupon = null;
            if (bought(s, live, u)) throw new SchoolServer.Fail("您已购买该直播");
            double price = live.get("new_price").getAsDouble(), couponPrice = 0, yue = 0;
            if (!r.str("coupon_id").isEmpty()) {
                for (JsonElement e : coupons(s, u, price))
                    if (e.getAsJsonObject().get("id").getAsInt() == r.num("coupon_id")) coupon = s.find("user_coupons", "id", r.num("coupon_id"));
                if (coupon == null) throw new SchoolServer.Fail("该抵扣券不可用");
                couponPrice = Math.min(price, coupon.get("val").getAsDouble());
                coupon.addProperty("status", 2);
            }
            if (r.num("is_yue") == 1) {
                yue = Math.min(price - couponPrice, u.get("balance").getAsDouble());
                u.addProperty("balance", String.format("%.2f", u.get("balance").getAsDouble() - yue));
            }
            JsonObject o = Pay.newOrder(s, u.get("id").getAsInt(), 4, Math.round((price - couponPrice - yue) * 100) / 100.0);
            o.addProperty("live_id", live.get("id").getAsInt());
            o.addProperty("coupon_id", coupon == null ? 0 : coupon.get("id").getAsInt());
            o.addProperty("coupon_price", couponPrice);
            o.addProperty("yue_price", yue);
            JsonObject d = new JsonObject();
            d.addProperty("order_number", o.get("order_number").getAsString());
            d.addProperty("pay_price", o.get("pay_price").getAsDouble());
            return SchoolServer.reply(200, o.get("status").getAsInt() == 2 ? "购买成功" : "下单成功，请尽快支付", d);
        });
        // A room's messages, kept in the order they were sent.
        s.route("Liveroom/message_list", r -> SchoolServer.ok(s.where("live_messages", "live_id", live(s, r).get("id").getAsInt())));
        s.route("Liveroom/send_message", r -> {
            JsonObject u = r.user(), live = live(s, r), m = new JsonObject();
            m.addProperty("id", s.nextId("live_messages"));
            m.addProperty("live_id", live.get("id").getAsInt());
            m.addProperty("uid", u.get("id").getAsInt());
            m.addProperty("nickname", u.get("nickname").getAsString());
            m.addProperty("content", r.str("content"));
            s.table("live_messages").add(m);
            return SchoolServer.ok(m.deepCopy());
        });
    }

    private static JsonObject live(SchoolServer s, SchoolServer.Req r) {
        JsonObject live = s.find("lives", "id", r.num("live_id"));
        if (live == null) throw new SchoolServer.Fail("直播信息有误");
        return live;
    }

    private static boolean bought(SchoolServer s, JsonObject live, JsonObject u) {
        if (u != null)
            for (JsonElement e : s.where("orders", "live_id", live.get("id").getAsInt()))
                if (e.getAsJsonObject().get("uid").getAsInt() == u.get("id").getAsInt() && e.getAsJsonObject().get("status").getAsInt() >= 2) return true;
        return false;
    }

    private static JsonObject details(SchoolServer s, JsonObject live, JsonObject u) {
        JsonObject d = live.deepCopy();
        d.addProperty("is_yuyue", live.get("status").getAsInt() == 1 ? 0 : 1);
        d.addProperty("buy_status", bought(s, live, u) ? 1 : 2);
        return d;
    }

    /** The user's unused, unexpired coupons whose minimum spend the price reaches. */
    private static JsonArray coupons(SchoolServer s, JsonObject u, double price) {
        JsonArray out = new JsonArray();
        String today = java.time.LocalDate.now().toString();
        for (JsonElement e : s.where("user_coupons", "uid", u.get("id").getAsInt())) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("status").getAsInt() == 1 && c.get("end_time").getAsString().compareTo(today) >= 0
                    && c.get("man_price").getAsDouble() <= price) out.add(c);
        }
        return out;
    }
}
