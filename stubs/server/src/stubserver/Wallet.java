// Stand-in server: wallet, coupons, activation codes and my courses.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public class Wallet {
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Unix seconds as the app shows times. */
    static String time(long seconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    static double balance(JsonObject u) {
        return u.get("balance").getAsDouble();
    }

    static void setBalance(JsonObject u, double value) {
        u.addProperty("balance", String.format("%.2f", value));
    }

    /** The courses a user may study (table user_courses: bought, opened by an agent or by an activation code), as My courses rows. */
    public static JsonArray courses(SchoolServer s, int uid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.where("user_courses", "uid", uid)) {
            JsonObject b = e.getAsJsonObject(), c = s.find("courses", "id", b.get("course_id").getAsInt());
            if (c == null) continue;
            JsonObject row = c.deepCopy();
            for (String k : new String[]{"material", "service", "guarantee", "xs_info"}) row.remove(k);
            if (!row.has("lable")) row.add("lable", new JsonArray());
            if (!row.has("js_list")) row.add("js_list", new JsonArray());
            row.add("start_time", b.get("start_time"));
            row.addProperty("end_time", time(b.get("end_time").getAsLong()).substring(0, 10));
            row.addProperty("expire_title", "");
            if (!row.has("status")) row.addProperty("status", 1);
            if (!row.has("course_status")) row.addProperty("course_status", 1);
            out.add(row);
        }
        return out;
    }

    /** The user's claimed coupons that are unused and unexpired. */
    static boolean usable(JsonObject c) {
        return c.get("status").getAsInt() == 1 && c.get("end_time").getAsString().compareTo(LocalDate.now().toString()) >= 0;
    }

    static void register(SchoolServer s) {
        s.route("Equity/my_course", r -> {
            int num = r.num("num") == 0 ? 10 : r.num("num");
            return SchoolServer.ok(SchoolServer.page(courses(s, r.user().get("id").getAsInt()), r.num("page"), num));
        });

        // ---- wallet ----
        s.route("Equity/wallet_details", r -> {
            int uid = r.user().get("id").getAsInt();
            JsonArray all = new JsonArray();
            for (JsonElement e : s.where("orders", "uid", uid)) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("order_type").getAsInt() == 5 && o.get("status").getAsInt() == 2)
                    all.add(ledger("充值", 2, o.get("pay_price").getAsDouble(), o.get("create_time").getAsLong()));
                else if (o.get("status").getAsInt() >= 2 && spent(o) > 0)
                    all.add(ledger("余额支付", 1, spent(o), o.get("create_time").getAsLong()));
            }
            for (JsonElement e : s.where("withdrawals", "uid", uid)) {
                JsonObject w = e.getAsJsonObject();
                all.add(ledger("提现", 1, w.get("tx_price").getAsDouble(), w.get("created").getAsLong()));
            }
            JsonArray shown = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject row = all.get(i).getAsJsonObject();
                if (r.num("zf_type") == 8 ? row.get("zf_type").getAsInt() == 8 : r.num("type") == 0 || row.get("type").getAsInt() == r.num("type"))
                    shown.add(row);
            }
            return SchoolServer.ok(SchoolServer.page(shown, r.num("page"), 10));
        });
        s.route("Equity/recharge_add", r -> {
            JsonObject u = r.user();
            double amount;
            try {
                amount = Double.parseDouble(r.str("total_price"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0) throw new SchoolServer.Fail("请输入大于0的金额");
            JsonObject o = Pay.newOrder(s, u.get("id").getAsInt(), 5, Math.round(amount * 100) / 100.0);
            JsonObject d = new JsonObject();
            d.add("order_number", o.get("order_number"));
            d.addProperty("pay_type", r.num("pay_type"));
            d.addProperty("order_type", 5);
            return SchoolServer.ok(d);
        });
        s.route("Equity/withdrawal_info", r -> {
            JsonObject u = r.user(), d = new JsonObject(), info = new JsonObject();
            d.addProperty("content", s.db.get("withdrawal_rules").getAsString());
            info.add("balance", u.get("balance"));
            d.add("userinfo", info);
            return SchoolServer.ok(d);
        });
        s.route("Equity/withdrawal_add", r -> {
            JsonObject u = r.user();
            double amount;
            try {
                amount = Double.parseDouble(r.str("tx_price"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0) throw new SchoolServer.Fail("请输入大于0的金额");
            if (amount > balance(u)) throw new SchoolServer.Fail("提现金额不能超过余额");
            String account = r.num("type") == 1 ? r.str("wx_openid") : r.str("bank_number");
            if (account.isEmpty()) throw new SchoolServer.Fail(r.num("type") == 1 ? "请先绑定微信" : "请先绑定银行卡");
            setBalance(u, balance(u) - amount);
            JsonObject w = new JsonObject();
            w.addProperty("id", s.nextId("withdrawals"));
            w.add("uid", u.get("id"));
            w.addProperty("type", r.num("type"));
            w.addProperty("account", account);
            w.addProperty("tx_price", String.format("%.2f", amount));
            w.addProperty("status", 1);
            w.addProperty("created", now());
            s.table("withdrawals").add(w);
            return SchoolServer.reply(200, "提现申请成功！", new JsonObject());
        });
        s.route("Equity/withdrawal_list", r -> {
            double pending = 0, paid = 0;
            JsonArray list = new JsonArray();
            for (JsonElement e : s.where("withdrawals", "uid", r.user().get("id").getAsInt())) {
                JsonObject w = e.getAsJsonObject(), row = new JsonObject();
                boolean done = w.get("status").getAsInt() == 2;
                if (done) paid += w.get("tx_price").getAsDouble();
                else pending += w.get("tx_price").getAsDouble();
                row.addProperty("create_time", time(w.get("created").getAsLong()));
                row.add("tx_price", w.get("tx_price"));
                row.addProperty("dk_status_title", done ? "已提现" : "待提现");
                list.add(row);
            }
            JsonObject d = new JsonObject();
            d.addProperty("dtx_price", String.format("%.2f", pending));
            d.addProperty("ytx_price", String.format("%.2f", paid));
            d.add("list", list);
            return SchoolServer.ok(d);
        });

        // ---- coupons ----
        s.route("Coupon/noget_coupon", r -> {
            int uid = r.user().get("id").getAsInt();
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("coupons")) {
                JsonObject t = e.getAsJsonObject();
                if (claimed(s, uid, t.get("id").getAsInt()) || t.get("end_time").getAsString().compareTo(LocalDate.now().toString()) < 0) continue;
                out.add(t.deepCopy());
            }
            return SchoolServer.ok(out);
        });
        s.route("Coupon/get_coupon", r -> {
            int uid = r.user().get("id").getAsInt();
            JsonObject t = s.find("coupons", "id", r.num("coupon_id"));
            if (t == null) throw new SchoolServer.Fail("抵扣券信息有误");
            if (claimed(s, uid, t.get("id").getAsInt())) throw new SchoolServer.Fail("您已领取过该抵扣券");
            if (t.get("end_time").getAsString().compareTo(LocalDate.now().toString()) < 0) throw new SchoolServer.Fail("该抵扣券已过期");
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId("user_coupons"));
            c.addProperty("uid", uid);
            c.add("coupon_id", t.get("id"));
            for (String k : new String[]{"title", "val", "man_price", "end_time"}) c.add(k, t.get(k));
            c.addProperty("status", 1);
            c.addProperty("get_date", LocalDate.now().toString());
            s.table("user_coupons").add(c);
            return SchoolServer.reply(200, "领取成功", new JsonObject());
        });
        s.route("Coupon/my_coupon", r -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : s.where("user_coupons", "uid", r.user().get("id").getAsInt())) {
                JsonObject c = e.getAsJsonObject();
                if (r.num("type") == 2 && usable(c)) continue;
                String date = c.has("get_date") ? c.get("get_date").getAsString() : "";
                JsonObject group = null;
                for (JsonElement g : groups) if (g.getAsJsonObject().get("get_date").getAsString().equals(date)) group = g.getAsJsonObject();
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("get_date", date);
                    group.add("son_list", new JsonArray());
                    groups.add(group);
                }
                group.getAsJsonArray("son_list").add(c);
            }
            return SchoolServer.ok(groups);
        });

        // ---- activation codes ----
        s.route("Exchange/exchange", r -> {
            JsonObject u = r.user(), c = s.find("activation_codes", "code", r.str("code").trim().toUpperCase());
            if (c == null) throw new SchoolServer.Fail("激活码不存在");
            if (c.get("used_uid").getAsInt() != 0) throw new SchoolServer.Fail("该激活码已被使用");
            String title = title(s, c);
            if (title == null) throw new SchoolServer.Fail("该激活码对应的课程或题库已下架");
            if (owns(s, u.get("id").getAsInt(), c)) throw new SchoolServer.Fail("您已拥有" + title);
            c.add("used_uid", u.get("id"));
            c.addProperty("used_at", now());
            JsonObject a = new JsonObject();
            a.add("uid", u.get("id"));
            if (c.get("type").getAsInt() == 1) {
                a.add("bank", c.get("target"));
                a.addProperty("is_buy", 1);
                a.addProperty("is_close", 0);
                a.addProperty("start_time", LocalDate.now().toString());
                a.addProperty("end_time", LocalDate.now().plusDays(365).toString());
                a.addProperty("order_id", 0);
                s.table("bank_access").add(a);
            } else {
                a.addProperty("id", s.nextId("user_courses"));
                a.add("course_id", c.get("target"));
                a.addProperty("order_id", 0);
                a.addProperty("start_time", now());
                a.addProperty("end_time", now() + 365 * 86400L);
                s.table("user_courses").add(a);
            }
            JsonObject d = new JsonObject();
            d.add("type", c.get("type"));
            JsonArray info = new JsonArray();
            info.add(title);
            d.add("info", info);
            return SchoolServer.reply(200, "激活成功", d);
        });
        s.route("Exchange/exchange_record", r -> {
            JsonArray all = new JsonArray(), used = s.where("activation_codes", "used_uid", r.user().get("id").getAsInt());
            for (int i = used.size() - 1; i >= 0; i--) {
                JsonObject c = used.get(i).getAsJsonObject(), row = new JsonObject();
                row.add("code", c.get("code"));
                row.addProperty("create_time", time(c.get("used_at").getAsLong()));
                JsonArray info = new JsonArray();
                info.add(String.valueOf(title(s, c)));
                row.add("info", info);
                all.add(row);
            }
            return SchoolServer.ok(SchoolServer.page(all, r.num("page"), 10));
        });
    }

    private static JsonObject ledger(String title, int type, double amount, long time) {
        JsonObject row = new JsonObject();
        row.addProperty("zf_type_title", title);
        row.addProperty("zf_type", title.equals("充值") ? 8 : 0);
        row.addProperty("type", type);
        row.addProperty("pay_price", String.format("%.2f", amount));
        row.addProperty("create_time", time(time));
        return row;
    }

    /** Balance spent on an order (live orders keep it as yue_price, course orders as balance_price). */
    private static double spent(JsonObject o) {
        return o.has("yue_price") ? o.get("yue_price").getAsDouble() : o.has("balance_price") ? o.get("balance_price").getAsDouble() : 0;
    }

    private static boolean claimed(SchoolServer s, int uid, int couponId) {
        for (JsonElement e : s.where("user_coupons", "uid", uid))
            if (e.getAsJsonObject().get("coupon_id").getAsInt() == couponId) return true;
        return false;
    }

    private static boolean owns(SchoolServer s, int uid, JsonObject code) {
        boolean bank = code.get("type").getAsInt() == 1;
        for (JsonElement e : s.where(bank ? "bank_access" : "user_courses", "uid", uid)) {
            JsonObject a = e.getAsJsonObject();
            if (a.get(bank ? "bank" : "course_id").getAsInt() == code.get("target").getAsInt()
                    && (bank ? a.get("is_buy").getAsInt() == 1 : a.get("end_time").getAsLong() > now())) return true;
        }
        return false;
    }

    /** What a code opens: the course's or the bank's title, null when it is gone. */
    private static String title(SchoolServer s, JsonObject code) {
        JsonObject t = s.find(code.get("type").getAsInt() == 1 ? "categories" : "courses", "id", code.get("target").getAsInt());
        return t == null ? null : t.get("title").getAsString();
    }
}
