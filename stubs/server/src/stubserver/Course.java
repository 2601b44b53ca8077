// Stand-in server: the course catalogue, details, sections, video auth, course comments and course orders.
// The app asks for a lesson's play auth by its video id alone, so a lesson's video id goes only to a
// viewer who may watch it (a trial lesson, or a course bought) and the auth only to a known video id.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;

class Course {
    /** The signed-in user, or null for a visitor (no token and no uid). */
    static JsonObject viewer(SchoolServer.Req r) {
        return r.str("token").isEmpty() && r.num("uid") == 0 ? null : r.user();
    }

    static JsonObject course(SchoolServer s, int id) {
        JsonObject c = s.find("courses", "id", id);
        if (c == null) throw new SchoolServer.Fail("课程信息有误");
        return c;
    }

    /** The user's unexpired purchase of a course (table user_courses), or null. */
    static JsonObject bought(SchoolServer s, int uid, int courseId) {
        for (JsonElement e : s.where("user_courses", "uid", uid)) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("course_id").getAsInt() == courseId && b.get("end_time").getAsLong() > System.currentTimeMillis() / 1000) return b;
        }
        return null;
    }

    static double price(JsonObject c) {
        JsonObject xs = c.getAsJsonObject("xs_info");
        return xs.get("is_xs").getAsInt() == 1 ? xs.get("xs_price").getAsDouble() : c.get("price").getAsDouble();
    }

    /** The user's unused, unexpired coupons that the price reaches (table user_coupons; the records themselves). */
    static JsonArray coupons(SchoolServer s, int uid, double price) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("user_coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("uid").getAsInt() == uid && c.get("status").getAsInt() == 1 && c.get("end_time").getAsString().compareTo(LocalDate.now().toString()) >= 0
                    && c.get("man_price").getAsDouble() <= price) out.add(c);
        }
        return out;
    }

    static String date(long seconds) {
        return java.time.Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    static void register(SchoolServer s) {
        s.route("course/course_type", r -> SchoolServer.ok(s.where("categories", "pid", r.num("pid"))));
        s.route("course/course_list", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : s.table("courses")) {
                JsonObject c = e.getAsJsonObject();
                if (r.num("type1") != 0 && c.get("type1").getAsInt() != r.num("type1")) continue;
                if (r.num("type2") != 0 && c.get("type2").getAsInt() != r.num("type2")) continue;
                all.add(c.deepCopy());
            }
            return SchoolServer.ok(SchoolServer.page(all, r.num("page"), r.num("num") == 0 ? 15 : r.num("num")));
        });
        s.route("course/course_detail", r -> {
            JsonObject u = viewer(r), c = course(s, r.num("course_id")).deepCopy();
            int uid = u == null ? 0 : u.get("id").getAsInt();
            JsonObject b = bought(s, uid, c.get("id").getAsInt());
            boolean commented = false;
            for (JsonElement e : s.where("comments", "uid", uid))
                commented |= e.getAsJsonObject().get("type").getAsInt() == 2 && e.getAsJsonObject().get("return_id").getAsInt() == c.get("id").getAsInt();
            c.addProperty("is_buy", b == null ? 0 : 1);
            c.addProperty("order_id", b == null ? 0 : b.get("order_id").getAsInt());
            c.addProperty("is_comment", commented);
            c.addProperty("start_time", b == null ? "" : date(b.get("start_time").getAsLong()));
            c.addProperty("end_time", b == null ? "" : date(b.get("end_time").getAsLong()));
            c.addProperty("end_time_strtotime", b == null ? 0 : b.get("end_time").getAsLong());
            Question.bundle(s, uid, c);
            return SchoolServer.ok(c);
        });
        s.route("course/course_bar", r -> {
            JsonObject u = viewer(r), c = course(s, r.num("course_id"));
            boolean mine = u != null && bought(s, u.get("id").getAsInt(), c.get("id").getAsInt()) != null;
            JsonArray sections = s.where("course_sections", "course_id", c.get("id").getAsInt());
            for (JsonElement e : sections)
                for (JsonElement l : e.getAsJsonObject().getAsJsonArray("son_list"))
                    if (!mine && l.getAsJsonObject().get("try_see").getAsInt() != 1) l.getAsJsonObject().addProperty("video_url", "");
            return SchoolServer.ok(sections);
        });
        s.route("Course/getVideoAuth", r -> {
            if (r.str("video_id").isEmpty()) throw new SchoolServer.Fail("请先购买课程");
            for (JsonElement e : s.table("course_sections"))
                for (JsonElement l : e.getAsJsonObject().getAsJsonArray("son_list"))
                    if (l.getAsJsonObject().get("video_url").getAsString().equals(r.str("video_id"))) {
                        JsonObject d = new JsonObject();
                        d.addProperty("video_id", r.str("video_id"));
                        d.addProperty("play_auth", "auth-" + r.str("video_id") + "-" + System.currentTimeMillis() / 1000);
                        return SchoolServer.ok(d);
                    }
            throw new SchoolServer.Fail("视频地址有误");
        });
        SchoolServer.Route info = r -> {
            JsonObject u = r.user(), c = course(s, r.num("course_id"));
            int uid = u.get("id").getAsInt();
            JsonArray courses = new JsonArray(), more = new JsonArray();
            courses.add(c.deepCopy());
            for (JsonElement e : s.where("courses", "type1", c.get("type1").getAsInt()))
                if (e.getAsJsonObject().get("id").getAsInt() != c.get("id").getAsInt() && bought(s, uid, e.getAsJsonObject().get("id").getAsInt()) == null) more.add(e);
            JsonObject d = new JsonObject();
            d.add("course_info", courses);
            d.add("coupon", coupons(s, uid, price(c)).deepCopy());
            d.add("balance", u.get("balance"));
            d.add("collocation", more);
            return SchoolServer.ok(d);
        };
        s.route("course/course_order_info", info);
        s.route("recommend/recommend_order_info", info);
        s.route("course/course_add_order", r -> {
            JsonObject u = r.user(), c = course(s, r.num("course_id"));
            int courseId = c.get("id").getAsInt(), owner = r.num("student_id") != 0 ? r.num("student_id") : u.get("id").getAsInt();
            if (bought(s, owner, courseId) != null) throw new SchoolServer.Fail("您已购买该课程");
            double total = price(c), couponPrice = 0, balancePrice = 0;
            JsonObject coupon = null;
            if (r.num("coupon_id") != 0) {
                if (c.getAsJsonObject("xs_info").get("is_xs").getAsInt() == 1) throw new SchoolServer.Fail("限时优惠课程，不能使用抵扣券");
                for (JsonElement e : coupons(s, u.get("id").getAsInt(), total))
                    if (e.getAsJsonObject().get("id").getAsInt() == r.num("coupon_id")) coupon = e.getAsJsonObject();
                if (coupon == null) throw new SchoolServer.Fail("该抵扣券不可用");
                couponPrice = Math.min(total, coupon.get("val").getAsDouble());
            }
            if (r.num("balance") == 1) balancePrice = Math.min(u.get("balance").getAsDouble(), total - couponPrice);
            JsonObject o = Pay.newOrder(s, u.get("id").getAsInt(), 2, Math.round((total - couponPrice - balancePrice) * 100) / 100.0);
            o.addProperty("course_id", courseId);
            o.addProperty("student_id", r.num("student_id"));
            if (r.num("student_id") != 0) o.addProperty("agent_price", Double.parseDouble("0" + r.str("agent_price")));
            o.addProperty("title", c.get("title").getAsString());
            o.addProperty("imgurl", c.get("imgurl").getAsString());
            o.addProperty("total_price", total);
            o.addProperty("coupon_id", coupon == null ? 0 : coupon.get("id").getAsInt());
            o.addProperty("coupon_price", couponPrice);
            o.addProperty("balance_price", balancePrice);
            o.addProperty("enter_type", r.num("enter_type"));
            o.addProperty("pay_type", r.num("pay_type"));
            if (o.get("status").getAsInt() == 2) {
                o.addProperty("paid_at", Order.now());
                o.addProperty("pay_time", Order.date(Order.now()));
                if (coupon != null) coupon.addProperty("status", 2);
                u.addProperty("balance", String.format("%.2f", u.get("balance").getAsDouble() - balancePrice));
                JsonObject b = new JsonObject();
                b.addProperty("id", s.nextId("user_courses"));
                b.addProperty("uid", owner);
                b.addProperty("course_id", courseId);
                b.addProperty("order_id", o.get("id").getAsInt());
                b.addProperty("start_time", System.currentTimeMillis() / 1000);
                b.addProperty("end_time", LocalDate.now().plusMonths(c.get("days").getAsInt()).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
                s.table("user_courses").add(b);
            }
            JsonObject d = new JsonObject();
            d.add("order_number", o.get("order_number"));
            d.add("order_id", o.get("id"));
            d.add("pay_price", o.get("pay_price"));
            return SchoolServer.ok(d);
        });
    }
}
