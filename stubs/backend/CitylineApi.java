// Stand-in backend: the intercity line endpoints: a company's intercity businesses with their vehicle models, the
// price of a trip (from its distance and the model's rates), create (unpaid, status 1) and the order, whose start
// and end addresses the server places from the map's place data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class CitylineApi {

    private CitylineApi() {
    }

    static void register(Backend b) throws Exception {
        Store s = b.store;
        s.merge("backend/seed_cityline.json");
        b.on("GET", "/api/v1/cityline/passenger/business", r -> businesses(s, r.str("companyId")));
        b.on("GET", "/api/v1/cityline/passenger/budget", r -> budget(model(s, r.num("companyId"), r.num("specialId")), r.dbl("distance")));
        b.on("POST", "/api/v1/cityline/passenger/order", r -> create(s, r));
        b.on("GET", "/api/v1/cityline/passenger/order/queryOne", r -> TaxiApi.order(s, r.num("orderId")));
    }

    private static JsonObject businesses(Store s, String companyId) {
        JsonArray list = new JsonArray();
        for (JsonObject business : CommonApi.filter(s.list("citylineBusinesses"), "companyId", companyId)) {
            list.add(business);
        }
        JsonObject out = new JsonObject();
        out.add("companyBusinessVos", list);
        return out;
    }

    /** The vehicle model of the company's intercity business. */
    private static JsonObject model(Store s, long companyId, long modelId) {
        for (JsonObject business : CommonApi.filter(s.list("citylineBusinesses"), "companyId", String.valueOf(companyId))) {
            for (JsonElement m : business.getAsJsonArray("businessVehicleModelVos")) {
                if (m.getAsJsonObject().get("modelId").getAsLong() == modelId) {
                    return m.getAsJsonObject();
                }
            }
        }
        throw new Backend.Fail(0, "车型不存在");
    }

    /** Start fee plus the rate per km, rounded to the fen; intercity trips are paid before they start. */
    private static JsonObject budget(JsonObject model, double km) {
        JsonObject out = new JsonObject();
        out.addProperty("budgetFee", fee(model, km));
        out.addProperty("couponId", 0);
        out.addProperty("couponFee", 0);
        out.addProperty("prepayment", true);
        return out;
    }

    private static double fee(JsonObject model, double km) {
        return Math.round((model.get("startFee").getAsDouble() + model.get("perKm").getAsDouble() * km) * 100) / 100.0;
    }

    private static long create(Store s, Backend.Req r) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", System.currentTimeMillis());
        for (String f : new String[]{"companyCityId", "startId", "endId", "specialId", "companyId"}) {
            o.addProperty(f, r.num(f));
        }
        o.addProperty("billingMile", r.dbl("billingMile"));
        o.addProperty("remark", r.str("remark"));
        o.addProperty("money", fee(model(s, r.num("companyId"), r.num("specialId")), r.dbl("billingMile")));
        o.addProperty("startDriveTime", System.currentTimeMillis() / 1000);
        o.addProperty("bookTime", System.currentTimeMillis() / 1000);
        JsonArray addresses = new JsonArray();
        addresses.add(place(r.str("startAddress"), 1));
        addresses.add(place(r.str("endAddress"), 3));
        o.add("orderAddressVos", addresses);
        return Orders.create(s, r.str("serviceType"), CommonApi.passenger(r), o).get("id").getAsLong();
    }

    /** The address placed by name on the map's place data (the AMap stand-in's place file). */
    private static JsonObject place(String name, int type) throws Exception {
        String text = Store.read("com/amap/api/services/pois.json");
        for (JsonElement e : JsonParser.parseString(text.substring(text.indexOf('['))).getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            if (name != null && name.equals(Backend.str(p, "name"))) {
                JsonObject loc = new JsonObject();
                loc.addProperty("address", name);
                loc.add("latitude", p.get("lat"));
                loc.add("longitude", p.get("lng"));
                loc.addProperty("type", type);
                return loc;
            }
        }
        throw new Backend.Fail(0, "无法识别的地址: " + name);
    }
}
