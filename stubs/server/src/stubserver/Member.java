// Stand-in server: the user centre (profile, account settings, feedback, uploads, sharing and classes).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class Member {
    static String shareUrl(SchoolServer s, JsonObject u) {
        return s.base() + "/s/" + u.get("codeid").getAsString();
    }

    static void register(SchoolServer s) {
        s.route("Member/index", r -> {
            JsonObject u = r.user(), d = s.db.getAsJsonObject("service").deepCopy(), info = u.deepCopy();
            info.addProperty("uid", u.get("id").getAsInt());
            info.remove("password");
            d.addProperty("share_url", shareUrl(s, u));
            d.addProperty("cancel_user", "1");
            d.addProperty("code_rule", "<p>每个激活码可开通一门课程或一个题库。</p>");
            d.addProperty("coupon_num", "0");
            int[] byStatus = new int[5];
            int all = 0, afterSale = 0;
            for (JsonElement e : s.where("orders", "uid", u.get("id").getAsInt())) {
                JsonObject o = e.getAsJsonObject();
                int status = o.get("status").getAsInt();
                all++;
                if (status == 1 || status >= 2 && status <= 4 && o.get("order_type").getAsInt() == 1) byStatus[status]++;
                if (o.has("after_status") && (o.get("after_status").getAsInt() == 1 || o.get("after_status").getAsInt() == 2)) afterSale++;
            }
            JsonObject counts = new JsonObject();
            counts.addProperty("all_count", all);
            counts.addProperty("dzf_count", byStatus[1]);
            counts.addProperty("dfh_count", byStatus[2]);
            counts.addProperty("dsh_count", byStatus[3]);
            counts.addProperty("dpj_count", byStatus[4]);
            counts.addProperty("shsp_count", afterSale);
            counts.addProperty("shz_count", afterSale);
            counts.addProperty("msg_count", 0);
            d.add("order_count", counts);
            d.add("userinfo", info);
            return SchoolServer.ok(d);
        });
        s.route("Member/three_bang", r -> {
            JsonObject u = r.user();
            String key = r.num("dx_type") == 1 ? "unionid" : r.num("dx_type") == 2 ? "qq_openid" : "weibo_uid";
            String id = r.num("dx_type") == 1 ? r.str("wx_openid") : r.str("qq_openid");
            if (r.num("type") == 1) {
                u.addProperty(key, "");
                if (key.equals("unionid")) u.addProperty("wx_nickName", "");
                return SchoolServer.reply(200, "解绑成功", new JsonObject());
            }
            if (id.isEmpty()) throw new SchoolServer.Fail("授权失败");
            JsonObject other = s.find("users", key, id);
            if (other != null && other != u) throw new SchoolServer.Fail("该账号已绑定其他用户");
            u.addProperty(key, id);
            if (key.equals("unionid")) u.addProperty("wx_nickName", r.str("wx_nickName"));
            return SchoolServer.reply(200, "绑定成功", new JsonObject());
        });
        s.route("Member/editone_mobile", r -> {
            if (!r.user().get("mobile").getAsString().equals(r.str("old_mobile"))) throw new SchoolServer.Fail("该手机号不是您的手机号");
            Account.checkCode(s, r.str("old_mobile"), r.str("yzm"));
            return SchoolServer.reply(200, "验证成功", new JsonObject());
        });
        s.route("Member/update_pass", r -> {
            JsonObject u = r.user();
            if (!u.get("mobile").getAsString().equals(r.str("mobile"))) throw new SchoolServer.Fail("该手机号不是您的手机号");
            Account.checkCode(s, r.str("mobile"), r.str("yzm"));
            if (r.str("password").isEmpty() || !r.str("password").equals(r.str("repassword"))) throw new SchoolServer.Fail("两次输入不一致，请重新输入");
            u.addProperty("password", r.str("password"));
            Account.codes(s).remove(r.str("mobile"));
            return SchoolServer.reply(200, "修改成功", new JsonObject());
        });
        s.route("Member/add_bank", r -> {
            JsonObject u = r.user();
            for (String k : new String[]{"bank_name", "bank_username", "bank_number", "kh_bank"}) u.addProperty(k, r.str(k));
            return SchoolServer.reply(200, "绑定成功", new JsonObject());
        });
        s.route("Member/fankui_type", r -> SchoolServer.ok(s.table("feedback_types")));
        s.route("upload/upload", r -> {
            if (!r.files.containsKey("file")) throw new SchoolServer.Fail("请选择文件");
            JsonObject f = new JsonObject();
            f.addProperty("id", s.nextId("uploads"));
            f.addProperty("url", s.store(r.fileNames.get("file"), r.files.get("file")));
            s.table("uploads").add(f);
            return SchoolServer.reply(200, "上传成功", f);
        });
        s.route("Member/fankui_add", r -> {
            JsonObject u = r.user(), type = s.find("feedback_types", "id", r.num("typeid"));
            if (type == null) throw new SchoolServer.Fail("请选择反馈事项");
            if (r.str("content").trim().isEmpty()) throw new SchoolServer.Fail("请输入反馈详情");
            JsonObject f = new JsonObject();
            f.addProperty("id", s.nextId("feedback"));
            f.add("uid", u.get("id"));
            f.add("type_title", type.get("title"));
            f.addProperty("content", r.str("content"));
            f.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            JsonArray imgs = new JsonArray();
            for (String id : r.str("imgarr").split(",")) {
                JsonObject up = id.isEmpty() ? null : s.find("uploads", "id", id);
                if (up == null) continue;
                JsonObject img = new JsonObject();
                img.add("imgurl", up.get("url"));
                imgs.add(img);
            }
            f.add("imgarr", imgs);
            f.addProperty("check_status", 0);
            f.addProperty("check_reason", "");
            s.table("feedback").add(f);
            return SchoolServer.reply(200, "录入成功，感谢您的反馈", new JsonObject());
        });
        s.route("Member/fankui_list", r -> {
            JsonArray mine = s.where("feedback", "uid", r.user().get("id").getAsInt()), out = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) out.add(mine.get(i));
            return SchoolServer.ok(out);
        });
        s.route("Promote/share", r -> SchoolServer.reply(200, "ok", new com.google.gson.JsonPrimitive(shareUrl(s, r.user()))));
        s.route("Promote/my_class", r -> {
            JsonObject u = r.user();
            JsonArray out = new JsonArray();
            if (r.num("type") == 2) {
                JsonObject c = new JsonObject();
                c.addProperty("title", "客服微信");
                c.add("content", s.db.getAsJsonObject("service").get("kefu_weixin"));
                c.addProperty("qun_ewm", "");
                c.addProperty("qun_ewm_url", "/files/img.png");
                out.add(c);
                return SchoolServer.ok(out);
            }
            for (JsonElement e : s.where("orders", "uid", u.get("id").getAsInt())) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("order_type").getAsInt() != 2 || o.get("status").getAsInt() < 2 || !o.has("course_id")) continue;
                for (JsonElement c : s.where("classes", "course_id", o.get("course_id").getAsInt())) out.add(c);
            }
            return SchoolServer.ok(out);
        });
    }
}
