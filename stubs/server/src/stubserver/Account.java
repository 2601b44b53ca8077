// Stand-in server: the Account controller (static texts so far).
package stubserver;

import com.google.gson.JsonObject;

class Account {
    static void register(SchoolServer s) {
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
