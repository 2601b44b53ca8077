// Stand-in server: the shop's products, the cart, checkout and delivery addresses.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

class Shop {
    static void register(SchoolServer s) {
        s.route("Product/product_index", r -> {
            JsonObject d = new JsonObject();
            d.add("banner", s.table("shop_banners").deepCopy());
            return SchoolServer.ok(d);
        });
        s.route("Product/product", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : s.table("products"))
                if (e.getAsJsonObject().get("title").getAsString().toLowerCase().contains(r.str("keywords").toLowerCase())) all.add(e.deepCopy());
            JsonObject d = new JsonObject();
            d.add("product_list", SchoolServer.page(all, r.num("page"), 10));
            return SchoolServer.ok(d);
        });
        s.route("product/product_details", r -> {
            JsonObject p = product(s, r.num("product_id")), d = new JsonObject(), details = p.deepCopy(), comment = new JsonObject();
            details.addProperty("see_sale_num", p.get("sale_num").getAsInt());
            JsonArray comments = Order.comments(s, 1, p.get("id").getAsInt());
            comment.addProperty("count", comments.size());
            comment.add("comment_list", SchoolServer.page(comments, 1, 3));
            d.addProperty("my_car_nums", cartCount(s, r.num("uid")));
            d.add("details", details);
            d.add("comment", comment);
            return SchoolServer.ok(d);
        });
        s.route("Car/car_list", r -> {
            JsonArray rows = s.where("cart", "uid", r.num("uid"));
            JsonArray list = new JsonArray();
            for (JsonElement e : rows) {
                JsonObject row = e.getAsJsonObject();
                list.add(item(product(s, row.get("product_id").getAsInt()), row.get("id").getAsInt(), row.get("num").getAsInt()));
            }
            if (r.str("type").equals("2")) return SchoolServer.ok(cartCount(s, r.num("uid")));
            JsonObject d = new JsonObject();
            d.addProperty("counts", cartCount(s, r.num("uid")));
            d.add("product_list", list);
            return SchoolServer.ok(d);
        });
        s.route("Car/add_car", r -> {
            int uid = r.user().get("id").getAsInt(), num = r.num("num");
            JsonObject p = product(s, r.num("product_id")), row = null;
            for (JsonElement e : s.table("cart"))
                if (e.getAsJsonObject().get("uid").getAsInt() == uid && e.getAsJsonObject().get("product_id").getAsInt() == p.get("id").getAsInt()) row = e.getAsJsonObject();
            if (r.num("addtype") == 2) {
                if (row == null) throw new SchoolServer.Fail("购物车中没有该商品");
                row.addProperty("num", Math.max(1, row.get("num").getAsInt() - num));
                return SchoolServer.reply(200, "修改成功", new JsonObject());
            }
            if (num < 1) throw new SchoolServer.Fail("请选择数量");
            int total = num + (row == null ? 0 : row.get("num").getAsInt());
            if (total > p.get("stock").getAsInt()) throw new SchoolServer.Fail("库存不足");
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", s.nextId("cart"));
                row.addProperty("uid", uid);
                row.addProperty("product_id", p.get("id").getAsInt());
                s.table("cart").add(row);
            }
            row.addProperty("num", total);
            return SchoolServer.reply(200, "已加入购物车", new JsonObject());
        });
        s.route("Car/delete_car", r -> {
            removeCart(s, r.user().get("id").getAsInt(), r.str("car_id"), null);
            return SchoolServer.reply(200, "删除成功", new JsonObject());
        });
        s.route("Car/move_collect", r -> {
            removeCart(s, r.user().get("id").getAsInt(), r.str("car_id"), s.table("product_collect"));
            return SchoolServer.reply(200, "收藏成功", new JsonObject());
        });

        s.route("Order/order_info", r -> {
            JsonObject u = r.user(), d = new JsonObject(), base = new JsonObject(), info = new JsonObject();
            JsonArray list = lines(s, u.get("id").getAsInt(), r);
            double total = 0;
            for (JsonElement e : list) total += e.getAsJsonObject().get("new_price").getAsDouble() * e.getAsJsonObject().get("num").getAsInt();
            base.addProperty("total_price", total);
            base.add("list", list);
            d.add("base_info", base);
            JsonObject address = null;
            for (JsonElement e : s.where("addresses", "uid", u.get("id").getAsInt()))
                if (e.getAsJsonObject().get("is_default").getAsInt() == 1) address = e.getAsJsonObject();
            if (address != null) d.add("default_address", address);
            d.addProperty("send_price", address == null ? 0 : postage(s, address.get("city_id").getAsInt()));
            d.add("couppon_list", coupons(s, u.get("id").getAsInt(), total));
            info.addProperty("user_type", u.get("user_type").getAsInt());
            info.addProperty("balance", u.get("balance").getAsString());
            d.add("user_info", info);
            return SchoolServer.ok(d);
        });
        s.route("Order/get_send_price", r -> SchoolServer.ok(postage(s, r.num("city_id"))));
        s.route("Order/add_order", r -> {
            JsonObject u = r.user();
            int uid = u.get("id").getAsInt();
            JsonObject address = JsonParser.parseString(r.str("address_json").isEmpty() ? "{}" : r.str("address_json")).getAsJsonObject();
            address = address.has("id") ? s.find("addresses", "id", address.get("id").getAsInt()) : null;
            if (address == null || address.get("uid").getAsInt() != uid) throw new SchoolServer.Fail("请选择收货地址");
            JsonArray wanted = JsonParser.parseString(r.str("product_info").isEmpty() ? "[]" : r.str("product_info")).getAsJsonArray();
            if (wanted.size() == 0) throw new SchoolServer.Fail("请选择想要购买的商品");
            double total = 0;
            for (JsonElement e : wanted) {
                JsonObject w = e.getAsJsonObject(), p = product(s, w.get("product_id").getAsInt());
                if (w.get("num").getAsInt() < 1 || w.get("num").getAsInt() > p.get("stock").getAsInt())
                    throw new SchoolServer.Fail(p.get("title").getAsString() + "库存不足");
                total += p.get("new_price").getAsDouble() * w.get("num").getAsInt();
            }
            JsonObject coupon = null;
            for (JsonElement e : coupons(s, uid, total))
                if (e.getAsJsonObject().get("id").getAsInt() == r.num("coupon_id")) coupon = s.find("user_coupons", "id", r.num("coupon_id"));
            if (r.num("coupon_id") != 0 && coupon == null) throw new SchoolServer.Fail("该抵扣券不可用");
            double couponPrice = coupon == null ? 0 : Math.min(total, coupon.get("val").getAsDouble());
            double send = postage(s, address.get("city_id").getAsInt());
            double yue = r.num("is_yue") == 1 ? Math.min(u.get("balance").getAsDouble(), total - couponPrice + send) : 0;
            JsonObject o = Pay.newOrder(s, uid, 1, Order.money(total - couponPrice + send - yue));
            if (coupon != null) coupon.addProperty("status", 2);
            u.addProperty("balance", String.format("%.2f", u.get("balance").getAsDouble() - yue));
            o.addProperty("coupon_id", coupon == null ? 0 : coupon.get("id").getAsInt());
            o.addProperty("coupon_price", couponPrice);
            o.addProperty("yue_price", Order.money(yue));
            o.addProperty("send_price", send);
            o.addProperty("order_user", address.get("username").getAsString());
            o.addProperty("order_mobile", address.get("mobile").getAsString());
            o.addProperty("address", address.get("xx_address").getAsString());
            JsonArray productList = new JsonArray();
            for (JsonElement e : wanted) {
                JsonObject w = e.getAsJsonObject(), p = product(s, w.get("product_id").getAsInt()), line = new JsonObject();
                int num = w.get("num").getAsInt();
                double lineTotal = p.get("new_price").getAsDouble() * num;
                line.addProperty("id", Order.nextLineId(s) + productList.size());
                line.addProperty("order_id", o.get("id").getAsInt());
                line.addProperty("product_id", p.get("id").getAsInt());
                line.addProperty("product_title", p.get("title").getAsString());
                line.addProperty("num", num);
                line.addProperty("new_price", p.get("new_price").getAsDouble());
                line.addProperty("pay_price", Order.money(lineTotal - couponPrice * lineTotal / total));
                line.addProperty("is_comment", 0);
                line.add("info_json", item(p, 0, num));
                productList.add(line);
                p.addProperty("stock", p.get("stock").getAsInt() - num);
                if (w.has("car_id")) removeCart(s, uid, w.get("car_id").getAsString(), null);
            }
            o.add("product_list", productList);
            if (o.get("status").getAsInt() == 2) Order.paid(s, o);
            JsonObject d = new JsonObject();
            d.addProperty("order_number", o.get("order_number").getAsString());
            d.addProperty("order_id", o.get("id").getAsInt());
            d.addProperty("pay_price", o.get("pay_price").getAsDouble());
            JsonObject reply = SchoolServer.reply(200, o.get("status").getAsInt() == 2 ? "支付成功" : "下单成功，请尽快支付", d);
            reply.addProperty("zfend_time", Order.payTimeLeft(o));
            return reply;
        });

        s.route("Address/lists", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.where("addresses", "uid", r.user().get("id").getAsInt()))
                if (e.getAsJsonObject().get("is_default").getAsInt() == 1) out.add(e);
            for (JsonElement e : s.where("addresses", "uid", r.user().get("id").getAsInt()))
                if (e.getAsJsonObject().get("is_default").getAsInt() != 1) out.add(e);
            return SchoolServer.ok(out);
        });
        s.route("Address/all_zone_list", r -> SchoolServer.ok(s.table("zones").deepCopy()));
        s.route("Address/add_address", r -> {
            int uid = r.user().get("id").getAsInt();
            if (r.str("username").trim().isEmpty() || r.str("mobile").trim().isEmpty() || r.str("address").trim().isEmpty())
                throw new SchoolServer.Fail("请填写收货人姓名、电话和详细地址");
            String zone = zone(s, r.num("province_id"), r.num("city_id"), r.num("county_id"));
            JsonObject a = r.num("id") == 0 ? null : s.find("addresses", "id", r.num("id"));
            if (r.num("id") != 0 && (a == null || a.get("uid").getAsInt() != uid)) throw new SchoolServer.Fail("收货地址有误");
            if (a == null) {
                a = new JsonObject();
                a.addProperty("id", s.nextId("addresses"));
                a.addProperty("uid", uid);
                s.table("addresses").add(a);
            }
            for (String k : new String[]{"username", "mobile", "address"}) a.addProperty(k, r.str(k).trim());
            for (String k : new String[]{"province_id", "city_id", "county_id"}) a.addProperty(k, r.num(k));
            a.addProperty("pro_zone", zone);
            a.addProperty("xx_address", zone + " " + a.get("address").getAsString());
            boolean first = s.where("addresses", "uid", uid).size() == 1;
            a.addProperty("is_default", first || r.num("is_default") == 1 ? 1 : 2);
            if (a.get("is_default").getAsInt() == 1)
                for (JsonElement e : s.table("addresses"))
                    if (e.getAsJsonObject().get("uid").getAsInt() == uid && e.getAsJsonObject() != a) e.getAsJsonObject().addProperty("is_default", 2);
            return SchoolServer.reply(200, "保存成功", new JsonObject());
        });
        s.route("Address/delete_address", r -> {
            int uid = r.user().get("id").getAsInt();
            JsonObject a = s.find("addresses", "id", r.num("address_id"));
            if (a == null || a.get("uid").getAsInt() != uid) throw new SchoolServer.Fail("收货地址有误");
            s.table("addresses").remove(a);
            JsonArray left = s.where("addresses", "uid", uid);
            if (a.get("is_default").getAsInt() == 1 && left.size() > 0)
                s.find("addresses", "id", left.get(0).getAsJsonObject().get("id").getAsInt()).addProperty("is_default", 1);
            return SchoolServer.reply(200, "删除成功", new JsonObject());
        });
    }

    static JsonObject product(SchoolServer s, int id) {
        JsonObject p = s.find("products", "id", id);
        if (p == null) throw new SchoolServer.Fail("该商品已下架");
        return p;
    }

    /** A cart row or order line as the app reads it: the product with its count and stock state. */
    static JsonObject item(JsonObject p, int carId, int num) {
        JsonObject o = new JsonObject();
        int stock = p.get("stock").getAsInt();
        o.addProperty("car_id", carId);
        for (String k : new String[]{"id", "title", "imgurl", "new_price", "stock"}) o.add(k, p.get(k));
        o.addProperty("num", num);
        o.addProperty("kc_status", stock == 0 ? 1 : stock < num ? 2 : 0);
        return o;
    }

    private static int cartCount(SchoolServer s, int uid) {
        int count = 0;
        for (JsonElement e : s.where("cart", "uid", uid)) count += e.getAsJsonObject().get("num").getAsInt();
        return count;
    }

    private static void removeCart(SchoolServer s, int uid, String ids, JsonArray keep) {
        List<String> list = Arrays.asList(ids.split(","));
        for (JsonElement e : s.where("cart", "uid", uid)) {
            JsonObject row = e.getAsJsonObject();
            if (!list.contains(row.get("id").getAsString())) continue;
            s.table("cart").remove(s.find("cart", "id", row.get("id").getAsInt()));
            if (keep != null) keep.add(row);
        }
    }

    /** What checkout is for: one product (buy now) or the chosen cart rows. */
    private static JsonArray lines(SchoolServer s, int uid, SchoolServer.Req r) {
        JsonArray list = new JsonArray();
        if (r.num("enter_type") == 1) {
            JsonObject p = product(s, r.num("product_id"));
            if (r.num("num") < 1 || r.num("num") > p.get("stock").getAsInt()) throw new SchoolServer.Fail("库存不足");
            list.add(item(p, 0, r.num("num")));
        } else {
            List<String> ids = Arrays.asList(r.str("car_id").split(","));
            for (JsonElement e : s.where("cart", "uid", uid))
                if (ids.contains(e.getAsJsonObject().get("id").getAsString()))
                    list.add(item(product(s, e.getAsJsonObject().get("product_id").getAsInt()), e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("num").getAsInt()));
            if (list.size() == 0) throw new SchoolServer.Fail("请选择想要购买的商品");
        }
        return list;
    }

    /** Postage is set per city (zones' second level). */
    private static double postage(SchoolServer s, int cityId) {
        for (JsonElement p : s.table("zones"))
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("two_list"))
                if (c.getAsJsonObject().get("id").getAsInt() == cityId) return c.getAsJsonObject().get("send_price").getAsDouble();
        throw new SchoolServer.Fail("该城市暂不支持配送");
    }

    private static String zone(SchoolServer s, int province, int city, int county) {
        for (JsonElement p : s.table("zones"))
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("two_list"))
                for (JsonElement t : c.getAsJsonObject().getAsJsonArray("three_list"))
                    if (p.getAsJsonObject().get("id").getAsInt() == province && c.getAsJsonObject().get("id").getAsInt() == city
                            && t.getAsJsonObject().get("id").getAsInt() == county)
                        return p.getAsJsonObject().get("title").getAsString() + " " + c.getAsJsonObject().get("title").getAsString() + " " + t.getAsJsonObject().get("title").getAsString();
        throw new SchoolServer.Fail("请选择城市");
    }

    /** The user's unused, unexpired coupons whose minimum spend the goods reach. */
    private static JsonArray coupons(SchoolServer s, int uid, double total) {
        JsonArray out = new JsonArray();
        String today = java.time.LocalDate.now().toString();
        for (JsonElement e : s.where("user_coupons", "uid", uid)) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("status").getAsInt() == 1 && c.get("end_time").getAsString().compareTo(today) >= 0 && c.get("man_price").getAsDouble() <= total) out.add(c);
        }
        return out;
    }
}
