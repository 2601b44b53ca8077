// Stand-in server: search, news and study documents.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Info {
    /** documents kind: 100 study data, 101 news, 102 standards. */
    static JsonArray documents(SchoolServer s, int kind, int typeid, String keywords) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("documents")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("kind").getAsInt() != kind || typeid != 0 && d.get("typeid").getAsInt() != typeid) continue;
            if (d.get("title").getAsString().toLowerCase().contains(keywords.toLowerCase())) out.add(d.deepCopy());
        }
        return out;
    }

    static JsonArray titled(SchoolServer s, String table, String keywords) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table(table))
            if (e.getAsJsonObject().get("title").getAsString().toLowerCase().contains(keywords.toLowerCase())) out.add(e.deepCopy());
        return out;
    }

    /** A document tied to a course can be kept offline once that course is paid for. */
    static boolean unlocked(SchoolServer s, JsonObject doc, JsonObject user) {
        int course = doc.get("course_id").getAsInt();
        if (course == 0) return true;
        for (JsonElement e : s.where("orders", "uid", user.get("id").getAsInt())) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("order_type").getAsInt() == 2 && o.get("status").getAsInt() >= 2
                    && o.has("course_id") && o.get("course_id").getAsInt() == course) return true;
        }
        return false;
    }

    static void register(SchoolServer s) {
        s.route("Culture/hot_key", r -> SchoolServer.ok(s.where("hot_words", "type", r.num("type"))));
        s.route("Index/index_search", r -> {
            String[] keys = {"course_info", "live_info", "material_info", "standard_info"};
            int type = r.num("type");
            if (type < 1 || type > 4) throw new SchoolServer.Fail("搜索类型有误");
            String words = r.str("keywords");
            JsonArray all = type == 1 ? titled(s, "courses", words) : type == 2 ? titled(s, "lives", words)
                    : documents(s, type == 3 ? 100 : 102, 0, words);
            JsonObject d = new JsonObject();
            d.add(keys[type - 1], SchoolServer.page(all, r.num("page"), 10));
            return SchoolServer.ok(d);
        });
        s.route("News/get_type", r -> SchoolServer.ok(s.where("doc_types", "pid", r.num("pid"))));
        s.route("News/material_list", r -> {
            int kind = r.num("type");
            JsonArray all = documents(s, kind, kind == 101 ? 0 : r.num("typeid"), "");
            return SchoolServer.ok(SchoolServer.page(all, r.num("page"), r.num("num") == 0 ? 15 : r.num("num")));
        });
        s.route("News/news_detail", r -> {
            JsonObject doc = s.find("documents", "id", r.num("id"));
            boolean file = r.num("type") == 1;
            if (doc == null || (doc.get("kind").getAsInt() != 101) != file) throw new SchoolServer.Fail("资讯信息有误");
            JsonObject d = doc.deepCopy();
            if (file) {
                d.add("content", doc.get("file"));
                d.addProperty("isDownload", unlocked(s, doc, r.user()));
            }
            return SchoolServer.ok(d);
        });
    }
}
