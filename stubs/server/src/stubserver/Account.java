// Stand-in server: the Account controller (sign-in, codes by SMS, third-party sign-in, static texts).
package stubserver;

import com.google.gson.JsonObject;

import java.util.Random;

class Account {
    /** The login payload every sign-in answers with. */
    static JsonObject login(JsonObject u) {
        u.addProperty("token", "t-" + u.get("id").getAsInt() + "-" + Long.toString(System.nanoTime(), 36));
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "token", "mobile", "codeid", "nickname", "user_type"}) d.add(k, u.get(k));
        d.add("uid", u.get("id"));
        return SchoolServer.reply(200, "登录成功", d);
    }

    /** SMS delivery is an outside service: the code issued to a number is kept and printed on the console. */
    static JsonObject codes(SchoolServer s) {
        if (!s.db.has("codes")) s.db.add("codes", new JsonObject());
        return s.db.getAsJsonObject("codes");
    }

    static void checkCode(SchoolServer s, String mobile, String yzm) {
        JsonObject codes = codes(s);
        if (!codes.has(mobile) || !codes.get(mobile).getAsString().equals(yzm))
            throw new SchoolServer.Fail("验证码错误");
    }

    static JsonObject newUser(SchoolServer s, String mobile, String password, String visitCode) {
        if (!visitCode.isEmpty() && s.find("users", "codeid", visitCode) == null)
            throw new SchoolServer.Fail("邀请码不存在");
        JsonObject u = new JsonObject();
        int id = s.nextId("users");
        u.addProperty("id", id);
        u.addProperty("mobile", mobile);
        u.addProperty("password", password);
        u.addProperty("nickname", "Student " + mobile.substring(Math.max(0, mobile.length() - 4)));
        u.addProperty("head_img", "/files/img.png");
        u.addProperty("codeid", String.format("ST%04d", id));
        u.addProperty("visit_code", visitCode);
        u.addProperty("user_type", 1);
        u.addProperty("balance", "0.00");
        for (String k : new String[]{"token", "unionid", "wx_nickName", "qq_openid", "bank_username", "bank_number"}) u.addProperty(k, "");
        s.table("users").add(u);
        return u;
    }

    static void register(SchoolServer s) {
        s.route("Account/login", r -> {
            JsonObject u = s.find("users", "mobile", r.str("mobile"));
            if (u == null || r.str("password").isEmpty() || !u.get("password").getAsString().equals(r.str("password")))
                throw new SchoolServer.Fail("手机号或密码错误");
            return login(u);
        });
        s.route("account/is_account_exist", r -> SchoolServer.ok(s.find("users", "mobile", r.str("mobile")) == null ? 0 : 1));
        s.route("Account/yzm", r -> {
            String mobile = r.str("mobile");
            if (!mobile.matches("1\\d{10}")) throw new SchoolServer.Fail("请输入正确的手机号");
            if (r.str("type").equals("3") && s.find("users", "mobile", mobile) == null)
                throw new SchoolServer.Fail("该手机号未注册");
            String code = String.format("%06d", new Random().nextInt(1000000));
            codes(s).addProperty(mobile, code);
            System.out.println("SMS to " + mobile + ": your code is " + code);
            return SchoolServer.reply(200, "验证码已发送", new JsonObject());
        });
        s.route("Account/yzm_login", r -> {
            checkCode(s, r.str("mobile"), r.str("yzm"));
            JsonObject u = s.find("users", "mobile", r.str("mobile"));
            if (u == null) return SchoolServer.reply(202, "请设置密码", new JsonObject());
            codes(s).remove(r.str("mobile"));
            return login(u);
        });
        s.route("Account/register", r -> {
            checkCode(s, r.str("mobile"), r.str("yzm"));
            if (s.find("users", "mobile", r.str("mobile")) != null) throw new SchoolServer.Fail("该手机号已注册");
            if (!r.str("password").equals(r.str("repassword"))) throw new SchoolServer.Fail("两次输入不一致，请重新输入");
            JsonObject u = newUser(s, r.str("mobile"), r.str("password"), r.str("visit_code"));
            codes(s).remove(r.str("mobile"));
            return login(u);
        });
        s.route("Account/three_login", r -> {
            String key = r.num("three_type") == 1 ? "unionid" : "qq_openid";
            JsonObject u = r.str(key).isEmpty() ? null : s.find("users", key, r.str(key));
            if (u == null) return SchoolServer.reply(202, "请绑定手机号", new JsonObject());
            return login(u);
        });
        s.route("account/bang_mobile", r -> {
            String mobile = r.str("mobile"), key = r.num("three_type") == 1 ? "unionid" : "qq_openid";
            checkCode(s, mobile, r.str("yzm"));
            if (r.str(key).isEmpty()) throw new SchoolServer.Fail("请先使用微信或QQ登录");
            if (s.find("users", key, r.str(key)) != null) throw new SchoolServer.Fail("该账号已绑定手机号");
            JsonObject u = s.find("users", "mobile", mobile);
            if (u == null) u = newUser(s, mobile, "", r.str("visit_code"));
            u.addProperty(key, r.str(key));
            codes(s).remove(mobile);
            return login(u);
        });
        // WeChat's OAuth web calls (an outside sign-in service), reached through the setting wx.host: a plain
        // stand-in in which each authorisation code stands for one WeChat user.
        s.route("wx/sns/oauth2/access_token", r -> {
            // Any code is accepted, and the answer carries only access_token and openid. WeChat's
            // endpoint rejects an invalid code with an errcode and also returns expires_in,
            // refresh_token and scope.
            JsonObject d = new JsonObject();
            d.addProperty("access_token", "at-" + r.str("code"));
            d.addProperty("openid", "o-" + r.str("code"));
            return d;
        });
        s.route("wx/sns/userinfo", r -> {
            // The access token is not checked here, and only openid, unionid, nickname and
            // headimgurl are returned. WeChat answers an invalid token with an errcode and also
            // sends fields such as sex, province, city, country and privilege.
            JsonObject d = new JsonObject();
            d.addProperty("openid", r.str("openid"));
            d.addProperty("unionid", "u-" + r.str("openid").substring(2));
            d.addProperty("nickname", "WeChat " + r.str("openid").substring(2));
            d.addProperty("headimgurl", "/files/img.png");
            return d;
        });
        s.route("Account/cancel_user", r -> {
            s.table("users").remove(r.user());
            return SchoolServer.reply(200, "账号已注销", new JsonObject());
        });
        s.route("Account/auth_info", r -> {
            JsonObject text = s.db.getAsJsonObject("texts");
            String type = r.str("type");
            if (!text.has(type)) throw new SchoolServer.Fail("信息有误");
            JsonObject data = new JsonObject();
            String content = text.get(type).getAsString();
            data.addProperty("content", content.startsWith("/") ? s.base() + content : content);
            return SchoolServer.ok(data);
        });
    }
}
