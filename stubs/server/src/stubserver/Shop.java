// Stand-in server: the shop's products and the cart.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Shop {
    static void register(SchoolServer s) {
        s.route("Product/product_index", r -> {
            JsonObject d = new JsonObject();
            d.add("banner", s.table("shop_banners").deepCopy());
            return SchoolServer.ok(d);
        });
        s.route("Product/product", r -> {
            JsonArray all = new JsonArray();
            for (JsonElement e : s.table("products"))
                if (e.getAsJsonObject().get("title").getAsString().toLowerCase().contains(r.str("keywords").toLowerCase())) all.add(e.deepCopy());
            JsonObject d = new JsonObject();
            d.add("product_list", SchoolServer.page(all, r.num("page"), 10));
            return SchoolServer.ok(d);
        });
        s.route("Car/car_list", r -> {
            JsonArray rows = s.where("cart", "uid", r.num("uid"));
            int count = 0;
            JsonArray list = new JsonArray();
            for (JsonElement e : rows) {
                JsonObject row = e.getAsJsonObject(), p = s.find("products", "id", row.get("product_id").getAsInt()).deepCopy();
                int num = row.get("num").getAsInt(), stock = p.get("stock").getAsInt();
                count += num;
                p.addProperty("car_id", row.get("id").getAsInt());
                p.addProperty("num", num);
                p.addProperty("kc_status", stock == 0 ? 1 : stock < num ? 2 : 0);
                list.add(p);
            }
            if (r.str("type").equals("2")) return SchoolServer.ok(count);
            JsonObject d = new JsonObject();
            d.addProperty("counts", count);
            d.add("product_list", list);
            return SchoolServer.ok(d);
        });
    }
}
