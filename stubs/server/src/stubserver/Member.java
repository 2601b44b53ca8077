// Stand-in server: the user centre.
package stubserver;

import com.google.gson.JsonObject;

class Member {
    static void register(SchoolServer s) {
        s.route("Member/index", r -> {
            JsonObject u = r.user(), d = s.db.getAsJsonObject("service").deepCopy(), info = u.deepCopy();
            info.addProperty("uid", u.get("id").getAsInt());
            info.remove("password");
            d.addProperty("share_url", s.base() + "/s/" + u.get("codeid").getAsString());
            d.addProperty("cancel_user", "1");
            d.addProperty("code_rule", "<p>Each activation code opens one course or question bank.</p>");
            d.addProperty("coupon_num", "0");
            JsonObject counts = new JsonObject();
            for (String k : new String[]{"all_count", "dzf_count", "dfh_count", "dsh_count", "dpj_count", "shsp_count", "shz_count", "msg_count"})
                counts.addProperty(k, 0);
            d.add("order_count", counts);
            d.add("userinfo", info);
            return SchoolServer.ok(d);
        });
    }
}
