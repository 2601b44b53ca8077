// Stand-in server: the home page, version check and course-update tip.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Home {
    static void register(SchoolServer s) {
        s.route("Index/index", r -> {
            JsonObject d = new JsonObject();
            d.add("banner", s.table("banners").deepCopy());
            d.add("type_iocn", s.table("grid").deepCopy());
            d.add("test_info", s.table("exams").deepCopy());
            d.add("live_info", s.table("lives").deepCopy());
            JsonArray banks = new JsonArray();
            for (JsonElement e : s.table("categories")) {
                JsonObject c = e.getAsJsonObject(), parent = s.find("categories", "id", c.get("pid").getAsInt());
                if (parent == null || parent.get("pid").getAsInt() != 65) continue;
                JsonObject b = c.deepCopy();
                b.addProperty("pid_title", parent.get("title").getAsString());
                banks.add(b);
            }
            d.add("topic_info", banks);
            d.add("course_info", s.table("courses").deepCopy());
            d.add("material_info", Info.documents(s, 100, 0, ""));
            d.add("standard_info", Info.documents(s, 102, 0, ""));
            return SchoolServer.ok(d);
        });
        s.route("appindex/check_version", r -> SchoolServer.ok(s.db.get("version").deepCopy()));
        s.route("course/getCourseUpdateTip", r -> SchoolServer.ok(s.db.get("update_tip").deepCopy()));
    }
}
