// Stand-in server: the Account controller (sign-in and static texts).
package stubserver;

import com.google.gson.JsonObject;

class Account {
    /** The login payload every sign-in answers with. */
    static JsonObject login(JsonObject u) {
        u.addProperty("token", "t-" + u.get("id").getAsInt() + "-" + Long.toString(System.nanoTime(), 36));
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "token", "mobile", "codeid", "nickname", "user_type"}) d.add(k, u.get(k));
        d.add("uid", u.get("id"));
        return SchoolServer.reply(200, "Signed in", d);
    }

    static void register(SchoolServer s) {
        s.route("Account/login", r -> {
            JsonObject u = s.find("users", "mobile", r.str("mobile"));
            if (u == null || !u.get("password").getAsString().equals(r.str("password")))
                throw new SchoolServer.Fail("Wrong phone number or password");
            return login(u);
        });
        s.route("Account/auth_info", r -> {
            JsonObject text = s.db.getAsJsonObject("texts");
            String type = r.str("type");
            if (!text.has(type)) throw new SchoolServer.Fail("No such text");
            JsonObject data = new JsonObject();
            String content = text.get(type).getAsString();
            data.addProperty("content", content.startsWith("/") ? s.base() + content : content);
            return SchoolServer.ok(data);
        });
    }
}
