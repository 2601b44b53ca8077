// Stand-in server: the course catalogue.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Course {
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
    }
}
