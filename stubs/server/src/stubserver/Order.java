// Stand-in server: my orders, logistics, after-sales (refunds and returns), reviews and uploads.
// The server's own rules: an unpaid order closes after 30 minutes; a paid product order ships one
// minute after payment, once no refund request of it is open; a refund request is approved one
// minute after it is made, and the money goes back to the balance one minute after approval (refund
// only) or after the goods were sent back.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class Order {
    static final int PAY_SECONDS = 1800, STEP_SECONDS = 60;
    static final String[] ORDER_LABELS = {"已关闭", "", "待付款", "待发货", "待收货", "待评价", "已完成", "退款成功"};

    static void register(SchoolServer s) {
        s.route("Myorder/order_list", r -> {
            int uid = r.user().get("id").getAsInt(), type = r.num("type");
            JsonArray all = new JsonArray();
            for (int i = s.table("orders").size() - 1; i >= 0; i--) {
                JsonObject o = s.table("orders").get(i).getAsJsonObject();
                if (o.get("uid").getAsInt() != uid || o.has("deleted")) continue;
                advance(s, o);
                if (type == 0 || o.get("status").getAsInt() == type && (type == 1 || o.get("order_type").getAsInt() == 1)) all.add(view(s, o));
            }
            return SchoolServer.ok(SchoolServer.page(all, r.num("page"), 10));
        });
        s.route("Myorder/orderDetails", r -> SchoolServer.ok(view(s, order(s, r))));
        s.route("Myorder/deleteOrder", r -> {
            JsonObject o = order(s, r);
            if (o.get("status").getAsInt() != 1) throw new SchoolServer.Fail("只有待付款的订单可以取消");
            close(s, o, "用户取消");
            return SchoolServer.reply(200, "订单已取消", new JsonObject());
        });
        s.route("Myorder/delOrder", r -> {
            JsonObject o = order(s, r);
            int st = o.get("status").getAsInt();
            if (st == 1 || o.get("order_type").getAsInt() == 1 && (st == 2 || st == 3)) throw new SchoolServer.Fail("订单未完成，不能删除");
            o.addProperty("deleted", 1);
            return SchoolServer.reply(200, "删除成功", new JsonObject());
        });
        s.route("Myorder/sure_accept", r -> {
            JsonObject o = order(s, r);
            if (o.get("status").getAsInt() != 3) throw new SchoolServer.Fail("该订单还未发货");
            for (JsonElement e : o.getAsJsonArray("product_list"))
                if (lineAfterStatus(s, e.getAsJsonObject()) == 1) throw new SchoolServer.Fail("您当前有商品在售后中，不能确认收货");
            o.addProperty("status", 4);
            o.addProperty("end_time", date(now()));
            return SchoolServer.reply(200, "确认收货成功", new JsonObject());
        });
        s.route("Myorder/logistics_info", r -> SchoolServer.ok(order(s, r).getAsJsonArray("wuliu_info").deepCopy()));
        s.route("Myorder/logistics_company", r -> SchoolServer.ok(s.table("couriers").deepCopy()));
        s.route("Myorder/shproduct_list", r -> {
            int uid = r.user().get("id").getAsInt();
            JsonArray all = new JsonArray();
            for (int i = s.table("after_sales").size() - 1; i >= 0; i--) {
                JsonObject a = s.table("after_sales").get(i).getAsJsonObject();
                if (a.get("uid").getAsInt() != uid) continue;
                JsonObject v = refundView(s, a);
                v.remove("imgarr");
                all.add(v);
            }
            return SchoolServer.ok(SchoolServer.page(all, r.num("page"), 10));
        });

        s.route("Buyafter/apply_reason", r -> SchoolServer.ok(s.table("refund_reasons").deepCopy()));
        s.route("Buyafter/buyafter_postage", r -> {
            JsonObject o = order(s, r);
            return SchoolServer.ok(refundsPostage(s, o, line(o, r.num("order_listid"))) ? o.get("send_price").getAsDouble() : 0);
        });
        s.route("Buyafter/add_apply", r -> {
            JsonObject o = order(s, r), line = line(o, r.num("order_listid")), reason = s.find("refund_reasons", "id", r.num("reason_id"));
            int status = o.get("status").getAsInt(), type = r.num("apply_type");
            if (status != 2 && status != 3) throw new SchoolServer.Fail("该订单当前不能退款");
            JsonObject last = latest(s, line);
            if (last != null && last.get("status").getAsInt() != -2 && last.get("status").getAsInt() != 3)
                throw new SchoolServer.Fail("该商品已申请退款");
            if (type == 2 && status != 3) throw new SchoolServer.Fail("商品未发货，只能申请仅退款");
            if (type != 1 && type != 2) throw new SchoolServer.Fail("请选择退款类型");
            if (reason == null) throw new SchoolServer.Fail("请选择退款原因");
            double most = line.get("pay_price").getAsDouble() + (refundsPostage(s, o, line) ? o.get("send_price").getAsDouble() : 0);
            if (Double.parseDouble("0" + r.str("apply_price")) > most + 0.001) throw new SchoolServer.Fail("退款金额不能超过实付金额");
            JsonObject a = new JsonObject();
            int id = s.nextId("after_sales");
            a.addProperty("id", id);
            a.addProperty("uid", o.get("uid").getAsInt());
            a.addProperty("order_number", String.format("R%06d", id));
            a.addProperty("order_id", o.get("id").getAsInt());
            a.addProperty("order_listid", line.get("id").getAsInt());
            a.addProperty("product_id", line.get("product_id").getAsInt());
            a.addProperty("apply_type", type);
            a.addProperty("reason_id", reason.get("id").getAsInt());
            a.addProperty("reason_type", reason.get("title").getAsString());
            a.addProperty("apply_price", money(Double.parseDouble("0" + r.str("apply_price"))));
            a.addProperty("content", r.str("content"));
            a.add("imgarr", images(s, r.str("imgarr")));
            a.addProperty("status", 1);
            a.addProperty("created_at", now());
            a.addProperty("create_date", date(now()));
            for (String k : new String[]{"check_reason", "check_date", "close_time", "mail_time", "rece_time"}) a.addProperty(k, "");
            s.table("after_sales").add(a);
            return SchoolServer.reply(200, "您已提交退款申请，等待商家处理", new JsonObject());
        });
        s.route("Buyafter/refund_details", r -> {
            JsonObject o = order(s, r), a = latest(s, line(o, r.num("order_listid"))), d = new JsonObject();
            if (a == null) throw new SchoolServer.Fail("该商品没有退款申请");
            d.add("details", refundView(s, a));
            long left = a.get("status").getAsInt() == 2 && a.get("apply_type").getAsInt() == 2 ? a.get("checked_at").getAsLong() + 7 * 86400 - now() : 0;
            d.addProperty("jhsy_time", Math.max(0, left));
            return SchoolServer.ok(d);
        });
        s.route("Buyafter/return_refund", r -> {
            JsonObject a = afterSale(s, r);
            if (a.get("status").getAsInt() != 1 && a.get("status").getAsInt() != 2) throw new SchoolServer.Fail("该退款申请已不能撤销");
            a.addProperty("status", -2);
            a.addProperty("close_time", date(now()));
            return SchoolServer.reply(200, "您已撤销退款申请，可重新发起退款申请", new JsonObject());
        });
        s.route("Buyafter/add_kuaidi", r -> {
            JsonObject a = afterSale(s, r);
            if (a.get("apply_type").getAsInt() != 2 || a.get("status").getAsInt() != 2) throw new SchoolServer.Fail("该退款无需寄回商品");
            if (r.str("kuaidi_hao").trim().isEmpty() || s.find("couriers", "title", r.str("kuaidi_company")) == null)
                throw new SchoolServer.Fail("请选择快递公司并输入快递单号");
            a.addProperty("kuaidi_hao", r.str("kuaidi_hao").trim());
            a.addProperty("kuaidi_company", r.str("kuaidi_company"));
            a.addProperty("status", 4);
            a.addProperty("mailed_at", now());
            a.addProperty("mail_time", date(now()));
            return SchoolServer.reply(200, "退款商品已寄出，商家收到后会尽快给您操作退款", new JsonObject());
        });

        s.route("Upload/upload", r -> {
            if (!r.files.containsKey("file")) throw new SchoolServer.Fail("请选择图片");
            JsonObject f = new JsonObject();
            f.addProperty("id", String.valueOf(s.nextId("uploads")));
            f.addProperty("url", s.store(r.fileNames.get("file"), r.files.get("file")));
            s.table("uploads").add(f);
            return SchoolServer.ok(f);
        });
        s.route("Comment/comment_list", r -> {
            JsonObject d = new JsonObject();
            d.add("list", SchoolServer.page(comments(s, r.num("type"), r.num("return_id")), r.num("page"), 10));
            return SchoolServer.ok(d);
        });
        s.route("Comment/add_one_comment", r -> {
            JsonObject o = order(s, r), line = null;
            int type = r.num("type"), returnId = r.num("return_id"), good = r.num("good_type");
            for (JsonElement e : o.has("product_list") ? o.getAsJsonArray("product_list") : new JsonArray()) {
                JsonObject l = e.getAsJsonObject();
                JsonElement key = type == 1 ? l.get("product_id") : l.has("info_json") ? l.getAsJsonObject("info_json").get("id") : null;
                if (key != null && key.getAsInt() == returnId) line = l;
            }
            if (type == 1 ? line == null || o.get("status").getAsInt() < 4 || o.get("status").getAsInt() > 5
                    : line == null && (!o.has("course_id") || o.get("course_id").getAsInt() != returnId) || o.get("status").getAsInt() < 2)
                throw new SchoolServer.Fail("评价对象有误");
            if (myComment(s, o.get("uid").getAsInt(), type, returnId, o.get("id").getAsInt()) != null) throw new SchoolServer.Fail("您已评价过了");
            if (good < 1 || good > 3 || r.str("content").trim().isEmpty()) throw new SchoolServer.Fail("请选择评价等级并输入评价内容");
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId("comments"));
            c.addProperty("uid", o.get("uid").getAsInt());
            c.addProperty("type", type);
            c.addProperty("return_id", returnId);
            c.addProperty("order_id", o.get("id").getAsInt());
            c.addProperty("good_type", good);
            c.addProperty("content", r.str("content").trim());
            c.add("imgarr", images(s, r.str("imgarr")));
            c.addProperty("create_date", date(now()));
            s.table("comments").add(c);
            if (line != null) line.addProperty("is_comment", 1);
            advance(s, o);
            return SchoolServer.reply(200, "评价成功", new JsonObject());
        });
        s.route("Comment/order_comment", r -> {
            JsonObject c = myComment(s, r.user().get("id").getAsInt(), r.num("type"), r.num("return_id"), r.num("order_id")), d = new JsonObject();
            if (c == null) throw new SchoolServer.Fail("暂无评价");
            d.add("info", c.deepCopy());
            return SchoolServer.ok(d);
        });
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static long payTimeLeft(JsonObject o) {
        return o.get("status").getAsInt() == 1 ? Math.max(0, o.get("create_time").getAsLong() + PAY_SECONDS - now()) : 0;
    }

    static int nextLineId(SchoolServer s) {
        int max = 0;
        for (JsonElement e : s.table("orders"))
            if (e.getAsJsonObject().has("product_list"))
                for (JsonElement l : e.getAsJsonObject().getAsJsonArray("product_list")) max = Math.max(max, l.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    /** A product order is paid: it counts as sold and waits for shipping. */
    static void paid(SchoolServer s, JsonObject o) {
        o.addProperty("paid_at", now());
        o.addProperty("pay_time", date(now()));
        for (JsonElement e : o.getAsJsonArray("product_list")) {
            JsonObject p = s.find("products", "id", e.getAsJsonObject().get("product_id").getAsInt());
            if (p != null) p.addProperty("sale_num", p.get("sale_num").getAsInt() + e.getAsJsonObject().get("num").getAsInt());
        }
    }

    /** Reviews of a product (type 1) or course (2, 6), newest first, as the app lists them. */
    static JsonArray comments(SchoolServer s, int type, int returnId) {
        JsonArray out = new JsonArray();
        for (int i = s.table("comments").size() - 1; i >= 0; i--) {
            JsonObject c = s.table("comments").get(i).getAsJsonObject();
            if (c.get("type").getAsInt() != type || c.get("return_id").getAsInt() != returnId) continue;
            JsonObject v = c.deepCopy(), u = s.find("users", "id", c.get("uid").getAsInt());
            if (u != null) {
                v.add("nickname", u.get("nickname"));
                v.add("head_img", u.get("head_img"));
            }
            out.add(v);
        }
        return out;
    }

    private static JsonObject myComment(SchoolServer s, int uid, int type, int returnId, int orderId) {
        for (JsonElement e : s.table("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("uid").getAsInt() == uid && c.get("type").getAsInt() == type && c.get("return_id").getAsInt() == returnId && c.get("order_id").getAsInt() == orderId) return c;
        }
        return null;
    }

    private static JsonArray images(SchoolServer s, String ids) {
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject f = id.trim().isEmpty() ? null : s.find("uploads", "id", id.trim());
            if (f == null) continue;
            JsonObject img = new JsonObject();
            img.addProperty("imgurl", f.get("url").getAsString());
            out.add(img);
        }
        return out;
    }

    /** The signed-in user's order named by order_id, brought up to date. */
    private static JsonObject order(SchoolServer s, SchoolServer.Req r) {
        JsonObject u = r.user(), o = s.find("orders", "id", r.num("order_id"));
        if (o == null || o.get("uid").getAsInt() != u.get("id").getAsInt() || o.has("deleted")) throw new SchoolServer.Fail("订单信息有误");
        advance(s, o);
        return o;
    }

    private static JsonObject line(JsonObject o, int lineId) {
        if (o.has("product_list"))
            for (JsonElement e : o.getAsJsonArray("product_list"))
                if (e.getAsJsonObject().get("id").getAsInt() == lineId) return e.getAsJsonObject();
        throw new SchoolServer.Fail("订单商品有误");
    }

    private static JsonObject afterSale(SchoolServer s, SchoolServer.Req r) {
        JsonObject a = s.find("after_sales", "id", r.num("buyafter_id"));
        if (a == null || a.get("uid").getAsInt() != r.user().get("id").getAsInt() || !a.get("order_number").getAsString().equals(r.str("buyafter_number")))
            throw new SchoolServer.Fail("退款信息有误");
        advance(s, s.find("orders", "id", a.get("order_id").getAsInt()));
        return a;
    }

    /** The newest after-sale of an order line, or null. */
    private static JsonObject latest(SchoolServer s, JsonObject line) {
        JsonObject last = null;
        for (JsonElement e : s.table("after_sales"))
            if (e.getAsJsonObject().get("order_listid").getAsInt() == line.get("id").getAsInt()) last = e.getAsJsonObject();
        return last;
    }

    /** 0 none (or withdrawn or refused), 1 waiting for review, 2 in progress, 3 refunded. */
    private static int lineAfterStatus(SchoolServer s, JsonObject line) {
        JsonObject a = latest(s, line);
        int st = a == null ? 0 : a.get("status").getAsInt();
        return st == 1 ? 1 : st == 2 || st == 4 || st == 6 ? 2 : st == 5 ? 3 : 0;
    }

    /** Postage goes back with the last item of an order that has not shipped. */
    private static boolean refundsPostage(SchoolServer s, JsonObject o, JsonObject line) {
        if (o.get("status").getAsInt() != 2) return false;
        for (JsonElement e : o.getAsJsonArray("product_list"))
            if (e.getAsJsonObject() != line && (latest(s, e.getAsJsonObject()) == null || latest(s, e.getAsJsonObject()).get("status").getAsInt() != 5)) return false;
        return true;
    }

    private static String afterLabel(int status) {
        switch (status) {
            case 1: return "待商家处理";
            case -2: return "已撤销";
            case 3: return "商家已拒绝";
            case 2: return "商家已同意";
            case 4: return "商品已寄回";
            case 5: return "退款成功";
            default: return "退款中";
        }
    }

    private static JsonObject status(int status, String label, String reason) {
        JsonObject st = new JsonObject();
        st.addProperty("status", status);
        st.addProperty("msg2", label);
        st.addProperty("msg3", reason);
        return st;
    }

    private static void close(SchoolServer s, JsonObject o, String reason) {
        o.addProperty("status", -1);
        o.addProperty("close_reason", reason);
        o.addProperty("close_time", date(now()));
        if (o.has("coupon_id") && o.get("coupon_id").getAsInt() != 0) s.find("user_coupons", "id", o.get("coupon_id").getAsInt()).addProperty("status", 1);
        JsonObject u = s.find("users", "id", o.get("uid").getAsInt());
        if (o.has("yue_price")) u.addProperty("balance", String.format("%.2f", u.get("balance").getAsDouble() + o.get("yue_price").getAsDouble()));
        if (o.has("product_list") && o.get("order_type").getAsInt() == 1)
            for (JsonElement e : o.getAsJsonArray("product_list")) {
                JsonObject p = s.find("products", "id", e.getAsJsonObject().get("product_id").getAsInt());
                if (p != null) p.addProperty("stock", p.get("stock").getAsInt() + e.getAsJsonObject().get("num").getAsInt());
            }
    }

    /** Applies the server's own rules (see the top of this file) that are due by now. */
    static void advance(SchoolServer s, JsonObject o) {
        long t = now();
        if (o.get("status").getAsInt() == 1 && payTimeLeft(o) == 0) close(s, o, "超时未支付，订单已自动取消");
        if (o.get("order_type").getAsInt() != 1 || !o.has("product_list")) return;
        boolean open = false;
        for (JsonElement e : o.getAsJsonArray("product_list")) {
            int after = lineAfterStatus(s, e.getAsJsonObject());
            open |= after == 1 || after == 2;
        }
        if (o.get("status").getAsInt() == 2 && t >= o.get("paid_at").getAsLong() + STEP_SECONDS && !open) {
            JsonObject courier = s.table("couriers").get(0).getAsJsonObject(), step = new JsonObject();
            String waybill = String.format("SC%010d", o.get("id").getAsInt());
            step.addProperty("time", date(t));
            step.addProperty("ftime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t * 1000)));
            step.addProperty("context", "已由" + courier.get("title").getAsString() + "发货，快递单号：" + waybill);
            JsonArray steps = new JsonArray();
            steps.add(step);
            o.add("wuliu_info", steps);
            o.addProperty("status", 3);
        }
        boolean allRefunded = true, allDone = true;
        for (JsonElement e : o.getAsJsonArray("product_list")) {
            JsonObject line = e.getAsJsonObject(), a = latest(s, line);
            if (a != null && a.get("status").getAsInt() == 1 && t >= a.get("created_at").getAsLong() + STEP_SECONDS) {
                a.addProperty("status", 2);
                a.addProperty("checked_at", a.get("created_at").getAsLong() + STEP_SECONDS);
                a.addProperty("check_date", date(a.get("checked_at").getAsLong()));
                a.addProperty("check_reason", a.get("apply_type").getAsInt() == 1 ? "商家已同意退款" : "商家已同意退款，请尽快寄回商品");
            }
            long due = a == null ? 0 : a.get("status").getAsInt() == 2 && a.get("apply_type").getAsInt() == 1 ? a.get("checked_at").getAsLong()
                    : a.get("status").getAsInt() == 4 ? a.get("mailed_at").getAsLong() : 0;
            if (due > 0 && t >= due + STEP_SECONDS) {
                a.addProperty("status", 5);
                a.addProperty("rece_time", a.get("apply_type").getAsInt() == 2 ? date(due + STEP_SECONDS) : "");
                JsonObject u = s.find("users", "id", o.get("uid").getAsInt());
                u.addProperty("balance", String.format("%.2f", u.get("balance").getAsDouble() + a.get("apply_price").getAsDouble()));
            }
            boolean refunded = a != null && a.get("status").getAsInt() == 5;
            allRefunded &= refunded;
            allDone &= refunded || line.get("is_comment").getAsInt() == 1;
        }
        int st = o.get("status").getAsInt();
        if (allRefunded && st >= 2 && st <= 5) {
            o.addProperty("status", 6);
            o.addProperty("close_reason", "退款成功，订单已关闭");
            o.addProperty("close_time", date(t));
        } else if (allDone && st == 4) {
            o.addProperty("status", 5);
        }
    }

    /** An order as the app reads it. */
    private static JsonObject view(SchoolServer s, JsonObject o) {
        JsonObject v = o.deepCopy();
        int st = o.get("status").getAsInt();
        v.addProperty("create_date", date(o.get("create_time").getAsLong()));
        v.add("order_status_info", status(st, o.get("order_type").getAsInt() != 1 && st >= 2 ? "已完成" : ORDER_LABELS[st + 1], o.has("close_reason") ? o.get("close_reason").getAsString() : ""));
        v.addProperty("pay_status", o.has("paid_at") ? 1 : 0);
        v.addProperty("zfend_time", payTimeLeft(o));
        v.addProperty("isShowComment", true);
        for (String k : new String[]{"pay_time", "close_time", "end_time", "order_user", "order_mobile", "address"})
            if (!v.has(k)) v.addProperty(k, "");
        for (String k : new String[]{"coupon_price", "yue_price", "send_price"})
            if (!v.has(k)) v.addProperty(k, 0);
        if (!v.has("wuliu_info")) v.add("wuliu_info", new JsonArray());
        if (!v.has("product_list")) v.add("product_list", new JsonArray());
        if (o.has("course_id") && o.get("order_type").getAsInt() == 2) v.getAsJsonArray("product_list").add(courseLine(s, o));
        for (JsonElement e : v.getAsJsonArray("product_list")) {
            JsonObject line = e.getAsJsonObject(), after = new JsonObject(), a = latest(s, line);
            after.addProperty("after_status", lineAfterStatus(s, line));
            after.addProperty("msg2", a == null ? "" : afterLabel(a.get("status").getAsInt()));
            line.add("son_buyafter_info", after);
            if (o.get("order_type").getAsInt() == 1) {
                JsonObject p = s.find("products", "id", line.get("product_id").getAsInt());
                line.getAsJsonObject("info_json").addProperty("kc_status", p == null || p.get("stock").getAsInt() == 0 ? 1 : 0);
            }
        }
        return v;
    }

    /** The course a course order bought, as its one line. */
    private static JsonObject courseLine(SchoolServer s, JsonObject o) {
        JsonObject line = new JsonObject(), c = Course.course(s, o.get("course_id").getAsInt()).deepCopy();
        c.addProperty("num", 1);
        line.addProperty("id", 0);
        line.add("order_id", o.get("id"));
        line.add("product_id", c.get("id"));
        line.add("product_title", c.get("title"));
        line.addProperty("num", 1);
        line.add("new_price", o.get("total_price"));
        line.add("pay_price", o.get("pay_price"));
        line.addProperty("is_comment", myComment(s, o.get("uid").getAsInt(), 2, c.get("id").getAsInt(), o.get("id").getAsInt()) == null ? 0 : 1);
        line.add("info_json", c);
        return line;
    }

    /** An after-sale as the refund screens read it. */
    private static JsonObject refundView(SchoolServer s, JsonObject a) {
        JsonObject o = s.find("orders", "id", a.get("order_id").getAsInt());
        advance(s, o);
        JsonObject v = a.deepCopy();
        int st = o.get("status").getAsInt();
        v.add("after_status", status(a.get("status").getAsInt(), afterLabel(a.get("status").getAsInt()), ""));
        v.add("order_status", status(st, ORDER_LABELS[st + 1], ""));
        v.add("info_json", line(o, a.get("order_listid").getAsInt()).getAsJsonObject("info_json").deepCopy());
        return v;
    }
}
