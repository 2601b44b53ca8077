// Stand-in server: agents and their students, and the exam-eligibility query. An application is
// reviewed with Admin/agent_review {id, check_status: 2 rejected | 3 approved, remark}; approval makes the user an agent.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

class Agent {
    static final String[] REVIEW = {"", "审核中", "申请未通过", "申请通过"};

    /** The user's latest application, or null. */
    static JsonObject application(SchoolServer s, int uid) {
        JsonArray all = s.where("agent_applies", "uid", uid);
        return all.size() == 0 ? null : s.find("agent_applies", "id", all.get(all.size() - 1).getAsJsonObject().get("id").getAsInt());
    }

    /** Paid orders an agent placed for students. */
    static JsonArray openings(SchoolServer s, int agent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.where("orders", "uid", agent)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("student_id") && o.get("student_id").getAsInt() > 0 && o.get("status").getAsInt() >= 2) out.add(o);
        }
        return out;
    }

    static JsonObject user(SchoolServer s, int id) {
        JsonObject u = s.find("users", "id", id);
        if (u == null) throw new SchoolServer.Fail("用户不存在");
        return u;
    }

    /** Question banks: the categories two levels under the bank root (65). */
    static boolean isBank(SchoolServer s, JsonObject c) {
        JsonObject parent = s.find("categories", "id", c.get("pid").getAsInt());
        return parent != null && parent.get("pid").getAsInt() == 65;
    }

    static void register(SchoolServer s) {
        s.route("Promote/join_agent", r -> {
            JsonObject u = r.user(), a = application(s, u.get("id").getAsInt()), d = new JsonObject();
            d.add("content", s.db.get("agent_intro"));
            d.addProperty("status", u.get("user_type").getAsInt() == 2 ? 2 : a == null ? 0 : 1);
            return SchoolServer.ok(d);
        });
        s.route("Promote/apply_agent", r -> {
            JsonObject u = r.user(), last = application(s, u.get("id").getAsInt());
            if (u.get("user_type").getAsInt() == 2) throw new SchoolServer.Fail("您已是代理");
            if (last != null && last.get("check_status").getAsInt() == 1) throw new SchoolServer.Fail("您的申请正在审核中");
            for (String k : new String[]{"real_name", "mobile", "wx_account", "wx_nickname", "address"})
                if (r.str(k).trim().isEmpty()) throw new SchoolServer.Fail("请填写完整信息");
            if (s.find("uploads", "id", r.str("sign_icon")) == null) throw new SchoolServer.Fail("请阅读合同并签字确认");
            JsonObject a = new JsonObject();
            a.addProperty("id", s.nextId("agent_applies"));
            a.add("uid", u.get("id"));
            for (String k : new String[]{"real_name", "mobile", "wx_account", "wx_nickname", "address", "sign_icon"}) a.addProperty(k, r.str(k).trim());
            a.addProperty("check_status", 1);
            a.addProperty("remark", "");
            s.table("agent_applies").add(a);
            return SchoolServer.reply(200, "提交申请成功", new JsonObject());
        });
        s.route("Admin/agent_review", r -> {
            JsonObject a = s.find("agent_applies", "id", r.num("id"));
            if (a == null || a.get("check_status").getAsInt() != 1) throw new SchoolServer.Fail("No application awaiting review");
            if (r.num("check_status") != 2 && r.num("check_status") != 3) throw new SchoolServer.Fail("check_status is 2 (rejected) or 3 (approved)");
            a.addProperty("check_status", r.num("check_status"));
            a.addProperty("remark", r.str("remark"));
            if (r.num("check_status") == 3) user(s, a.get("uid").getAsInt()).addProperty("user_type", 2);
            return SchoolServer.ok(a);
        });
        s.route("Promote/get_agent_details", r -> {
            JsonObject d = new JsonObject();
            if (r.num("type") == 1) {
                JsonObject a = application(s, r.user().get("id").getAsInt());
                if (a == null) throw new SchoolServer.Fail("您还未申请代理");
                d.addProperty("check_title", REVIEW[a.get("check_status").getAsInt()]);
                d.add("remark", a.get("remark"));
                d.add("check_status", a.get("check_status"));
                return SchoolServer.ok(d);
            }
            JsonObject u = user(s, r.num("uid")), a = application(s, r.num("uid"));
            if (u.get("user_type").getAsInt() != 2) throw new SchoolServer.Fail("该用户不是代理");
            d.addProperty("wx_code", "/files/img.png");
            d.addProperty("content", a == null ? "<p>" + u.get("nickname").getAsString() + "</p>"
                    : "<p>" + a.get("real_name").getAsString() + "</p><p>微信号：" + a.get("wx_account").getAsString() + "</p><p>电话：" + a.get("mobile").getAsString() + "</p>");
            return SchoolServer.ok(d);
        });
        s.route("Promote/agent_list", r -> {
            java.util.List<JsonObject> agents = new java.util.ArrayList<>();
            for (JsonElement e : s.where("users", "user_type", 2)) agents.add(e.getAsJsonObject());
            agents.sort((x, y) -> openings(s, y.get("id").getAsInt()).size() - openings(s, x.get("id").getAsInt()).size());
            JsonArray all = new JsonArray();
            for (JsonObject u : agents) {
                JsonObject row = new JsonObject(), a = application(s, u.get("id").getAsInt());
                row.add("id", u.get("id"));
                row.add("uid", u.get("id"));
                row.addProperty("ranking", all.size() + 1);
                row.add("real_name", a == null ? u.get("nickname") : a.get("real_name"));
                all.add(row);
            }
            return SchoolServer.ok(SchoolServer.page(all, r.num("page"), r.num("num") == 0 ? 10 : r.num("num")));
        });
        s.route("Promote/my_students", r -> {
            JsonObject u = r.user(), d = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.where("users", "visit_code", u.get("codeid").getAsString())) {
                JsonObject st = e.getAsJsonObject(), row = new JsonObject();
                int count = 0;
                for (JsonElement o : openings(s, u.get("id").getAsInt()))
                    if (o.getAsJsonObject().get("student_id").getAsInt() == st.get("id").getAsInt()) count++;
                row.add("id", st.get("id"));
                row.add("nickname", st.get("nickname"));
                row.add("head_icon", st.get("head_img"));
                row.addProperty("count", count);
                list.add(row);
            }
            d.add("user_type", u.get("user_type"));
            d.add("list", list);
            return SchoolServer.ok(d);
        });
        s.route("Promote/status_course", r -> {
            int student = user(s, r.num("uid")).get("id").getAsInt();
            JsonArray all = r.num("type") == 1 ? Wallet.courses(s, student) : new JsonArray();
            if (r.num("type") == 2)
                for (JsonElement e : s.where("bank_access", "uid", student)) {
                    JsonObject a = e.getAsJsonObject(), bank = s.find("categories", "id", a.get("bank").getAsInt()), row = new JsonObject();
                    if (a.get("is_buy").getAsInt() != 1 || bank == null) continue;
                    row.add("id", bank.get("id"));
                    row.add("cid", bank.get("id"));
                    row.add("title", bank.get("title"));
                    row.addProperty("imgurl", "/files/img.png");
                    row.add("start_time", a.get("start_time"));
                    row.add("end_time", a.get("end_time"));
                    row.addProperty("expire_title", "");
                    row.addProperty("status", a.get("is_close").getAsInt() == 1 ? 2 : 1);
                    row.addProperty("topic_status", 1);
                    for (String k : new String[]{"count", "do_number", "correct", "p_correct"}) row.addProperty(k, 0);
                    all.add(row);
                }
            return SchoolServer.ok(SchoolServer.page(all, r.num("page"), r.num("num") == 0 ? 10 : r.num("num")));
        });
        s.route("Promote/agent_student_record", r -> {
            JsonArray all = new JsonArray(), mine = openings(s, r.user().get("id").getAsInt());
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject o = mine.get(i).getAsJsonObject(), row = new JsonObject();
                boolean course = o.get("order_type").getAsInt() == 2;
                JsonObject item = course ? s.find("courses", "id", o.get("course_id").getAsInt()) : s.find("categories", "id", o.has("type2") ? o.get("type2").getAsInt() : 0);
                row.addProperty("create_time", Wallet.time(o.get("create_time").getAsLong()));
                row.add("nickname", user(s, o.get("student_id").getAsInt()).get("nickname"));
                row.addProperty("type_title", course ? "开课" : "开题库");
                row.addProperty("title", item == null ? "" : item.get("title").getAsString());
                row.addProperty("agent_price", String.format("%.2f", o.get("agent_price").getAsDouble()));
                row.addProperty("pay_price", String.format("%.2f", o.get("total_price").getAsDouble()));
                all.add(row);
            }
            return SchoolServer.ok(SchoolServer.page(all, r.num("page"), r.num("num") == 0 ? 10 : r.num("num")));
        });
        s.route("Promote/students_begin_course", r -> {
            JsonArray owned = Wallet.courses(s, user(s, r.num("student_id")).get("id").getAsInt()), all = new JsonArray();
            for (JsonElement e : s.table("courses")) {
                JsonObject c = e.getAsJsonObject();
                if (r.num("type1") != 0 && c.get("type1").getAsInt() != r.num("type1")) continue;
                if (r.num("type2") != 0 && c.get("type2").getAsInt() != r.num("type2")) continue;
                boolean has = false;
                for (JsonElement o : owned) has |= o.getAsJsonObject().get("id").getAsInt() == c.get("id").getAsInt();
                if (!has) all.add(c.deepCopy());
            }
            return SchoolServer.ok(SchoolServer.page(all, r.num("page"), r.num("num") == 0 ? 15 : r.num("num")));
        });
        s.route("Promote/students_begin_topic", r -> {
            int student = user(s, r.num("student_id")).get("id").getAsInt(), scale = s.db.get("bank_agent_scale").getAsInt();
            JsonArray all = new JsonArray();
            for (JsonElement e : s.table("categories")) {
                JsonObject c = e.getAsJsonObject();
                if (!isBank(s, c) || r.num("type1") != 0 && c.get("pid").getAsInt() != r.num("type1")) continue;
                boolean has = false;
                for (JsonElement a : s.where("bank_access", "uid", student))
                    has |= a.getAsJsonObject().get("bank").getAsInt() == c.get("id").getAsInt() && a.getAsJsonObject().get("is_buy").getAsInt() == 1;
                JsonObject cheapest = null;
                for (JsonElement p : s.where("qb_prices", "bank", c.get("id").getAsInt()))
                    if (cheapest == null || p.getAsJsonObject().get("new_price").getAsDouble() < cheapest.get("new_price").getAsDouble()) cheapest = p.getAsJsonObject();
                if (has || cheapest == null) continue;
                JsonObject row = new JsonObject();
                double price = cheapest.get("new_price").getAsDouble();
                row.add("id", c.get("id"));
                row.add("title", c.get("title"));
                row.add("pid", c.get("pid"));
                row.addProperty("icon", "/files/img.png");
                row.addProperty("price", String.format("%.2f", price));
                row.addProperty("agent_scale", scale);
                row.addProperty("agent_price", String.format("%.2f", price * scale / 100));
                row.addProperty("days", cheapest.get("months").getAsInt() * 30);
                row.addProperty("status", 1);
                row.addProperty("level", 2);
                all.add(row);
            }
            return SchoolServer.ok(SchoolServer.page(all, r.num("page"), r.num("num") == 0 ? 15 : r.num("num")));
        });

        // ---- exam eligibility ----
        s.route("Promote/test_conditions", r -> {
            JsonObject rules = s.db.getAsJsonObject("exam_query"), d = new JsonObject();
            for (String k : new String[]{"project", "education"}) {
                JsonArray list = new JsonArray();
                for (JsonElement e : rules.getAsJsonArray(k)) {
                    JsonObject row = new JsonObject();
                    row.add("id", e.getAsJsonObject().get("id"));
                    row.add("title", e.getAsJsonObject().get("title"));
                    list.add(row);
                }
                d.add(k, list);
            }
            return SchoolServer.ok(d);
        });
        s.route("Promote/test_query", r -> {
            JsonObject rules = s.db.getAsJsonObject("exam_query"), project = null, education = null, need = null;
            for (JsonElement e : rules.getAsJsonArray("project")) if (e.getAsJsonObject().get("id").getAsInt() == r.num("project")) project = e.getAsJsonObject();
            for (JsonElement e : rules.getAsJsonArray("education")) if (e.getAsJsonObject().get("id").getAsInt() == r.num("education")) education = e.getAsJsonObject();
            if (project == null || education == null || r.num("graduate_time") == 0) throw new SchoolServer.Fail("请选择报考项目、最高学历和毕业时间");
            for (JsonElement e : rules.getAsJsonArray("education")) if (e.getAsJsonObject().get("id").getAsInt() == project.get("min_education").getAsInt()) need = e.getAsJsonObject();
            boolean eduOk = education.get("rank").getAsInt() >= need.get("rank").getAsInt();
            int latest = LocalDate.now().getYear() - project.get("years").getAsInt();
            JsonObject d = new JsonObject();
            d.addProperty("education_status", eduOk ? 1 : 0);
            d.addProperty("g_year_status", r.num("graduate_time") <= latest ? 1 : 0);
            d.add("education", need.get("title"));
            d.addProperty("g_year", latest);
            boolean ok = eduOk && r.num("graduate_time") <= latest;
            return SchoolServer.reply(200, ok ? "您符合" + project.get("title").getAsString() + "报考条件" : "您暂不符合" + project.get("title").getAsString() + "报考条件", d);
        });
    }
}
