// Stand-in server: the question bank.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Question {
    static void register(SchoolServer s) {
        s.route("question_bank/index", r -> {
            JsonObject u = r.user(), d = new JsonObject();
            JsonObject access = null;
            for (com.google.gson.JsonElement e : s.where("bank_access", "uid", u.get("id").getAsInt()))
                if (e.getAsJsonObject().get("bank").getAsInt() == r.num("type2")) access = e.getAsJsonObject();
            if (access != null) d.add("buy_info", access);
            d.addProperty("collect_question_num", 0);
            d.addProperty("error_question_num", 0);
            d.add("question_ad_info", new JsonArray());
            d.add("day_practice", new JsonArray());
            return SchoolServer.ok(d);
        });
    }
}
