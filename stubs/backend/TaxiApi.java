// Stand-in backend: the taxi endpoints (create, the order, nearby drivers) and the shared ride endpoints: the
// passenger's running orders of a service (each service's orders end at its own statuses) and the driver's place.
// An order taken on by a driver (status 10 and on, through /admin/order/status) gets the nearest free driver
// of its service.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class TaxiApi {

    /** How far (metres) a driver counts as near a point. */
    private static final double NEAR = 5000;

    private TaxiApi() {
    }

    static void register(Backend b) throws Exception {
        Store s = b.store;
        s.merge("backend/seed_taxi.json");
        b.on("POST", "/api/v1/taxi/passenger/order", r -> createTaxi(s, r));
        b.on("GET", "/api/v1/taxi/passenger/order/queryOne", r -> order(s, r.num("orderId")));
        b.on("GET", "/api/v1/public/driver/near", r -> near(s, r.dbl("lat"), r.dbl("lng"), r.str("serviceType")));
        b.on("GET", "/api/v1/public/passenger/running/orders", r -> running(s, CommonApi.passenger(r), r.str("serviceType")));
        b.on("GET", "/api/v1/public/driver/locatoin", r -> driverLoc(s, r.num("driverId")));
    }

    private static long createTaxi(Store s, Backend.Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("orderNo", System.currentTimeMillis());
        o.addProperty("companyId", r.num("companyId"));
        o.addProperty("bookTime", r.num("bookTime"));
        o.addProperty("passengerName", r.str("passengerName"));
        o.addProperty("passengerPhone", r.str("passengerPhone"));
        o.add("orderAddressVos", addresses(r.str("orderAddress")));
        return Orders.create(s, "taxi", CommonApi.passenger(r), o).get("id").getAsLong();
    }

    /** The start (type 1) and end (type 3) points as the app sent them: [{latitude, longitude, address, type}]. */
    private static JsonArray addresses(String json) {
        JsonArray out = new JsonArray();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            out.add(CommonApi.pick(p, "address", "latitude", "longitude", "type"));
        }
        return out;
    }

    /** The order, with the driver that took it on once its status says one did. */
    static JsonObject order(Store s, long orderId) {
        JsonObject o = s.find("orders", "id", orderId);
        if (o == null) {
            // The app's code for an order that is gone (ErrCode.ORDER_IS_NULL_ERR).
            throw new Backend.Fail(40004, "订单不存在");
        }
        int status = o.get("status").getAsInt();
        if (status >= 10 && status != 45 && !o.has("driverId")) {
            JsonObject start = start(o);
            JsonObject d = nearest(s, start.get("latitude").getAsDouble(), start.get("longitude").getAsDouble(),
                    Backend.str(o, "serviceType"));
            if (d != null) {
                assign(o, d);
            }
        }
        return o;
    }

    private static JsonObject start(JsonObject o) {
        for (JsonElement e : o.getAsJsonArray("orderAddressVos")) {
            if (e.getAsJsonObject().get("type").getAsInt() == 1) {
                return e.getAsJsonObject();
            }
        }
        throw new Backend.Fail(0, "订单没有起点");
    }

    /** Puts the driver on the order in the shape of the app's order classes (flat and as driverVo/vehicleVo). */
    static void assign(JsonObject o, JsonObject d) {
        o.add("driverId", d.get("id"));
        o.add("driverNickName", d.get("name"));
        o.add("driverPhone", d.get("phone"));
        o.add("vehicleNo", d.get("carNumber"));
        o.add("brand", d.get("brand"));
        o.add("model", d.get("model"));
        o.add("vehicleColor", d.get("vehicleColor"));
        o.add("star", d.get("star"));
        JsonObject driverVo = new JsonObject();
        driverVo.add("star", d.get("star"));
        driverVo.addProperty("portraitPath", "");
        o.add("driverVo", driverVo);
        JsonObject vehicleVo = CommonApi.pick(d, "brand", "model", "vehicleColor");
        vehicleVo.add("vehicleNo", d.get("carNumber"));
        o.add("vehicleVo", vehicleVo);
    }

    /** The free driver of the service nearest to the point, or null. */
    static JsonObject nearest(Store s, double lat, double lng, String serviceType) {
        JsonObject best = null;
        for (JsonObject d : free(s, serviceType)) {
            if (best == null || distance(lat, lng, d) < distance(lat, lng, best)) {
                best = d;
            }
        }
        return best;
    }

    private static List<JsonObject> free(Store s, String serviceType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : CommonApi.filter(s.list("drivers"), "business", serviceType)) {
            boolean busy = false;
            for (JsonObject o : CommonApi.filter(s.list("orders"), "driverId", Backend.str(d, "id"))) {
                int status = o.get("status").getAsInt();
                busy |= status < 35;
            }
            if (!busy) {
                out.add(d);
            }
        }
        return out;
    }

    private static List<JsonObject> near(Store s, double lat, double lng, String serviceType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : free(s, serviceType)) {
            if (distance(lat, lng, d) <= NEAR) {
                JsonObject n = new JsonObject();
                n.add("lat", d.get("lat"));
                n.add("lng", d.get("lng"));
                n.addProperty("bearing", d.has("bearing") ? d.get("bearing").getAsFloat() : 0);
                out.add(n);
            }
        }
        return out;
    }

    /**
     * The status from which an order of the service has ended, as the app reads them: a bus order finishes at 15
     * (then skipped 20, evaluated 25, cancelled 30, refunded 35), a carpool one at 30 (then skipped 35, evaluated 40,
     * cancelled 45, refunded 55), the others are settled at 35 (then evaluated 40, cancelled 45).
     */
    private static int endStatus(String serviceType) {
        switch (String.valueOf(serviceType)) {
            case "country":
                return 15;
            case "carpool":
                return 30;
            default:
                return 35;
        }
    }

    /** The passenger's orders of the service that have not ended (finished or cancelled). */
    private static List<JsonObject> running(Store s, JsonObject passenger, String serviceType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : CommonApi.filter(s.list("orders"), "passengerId", Backend.str(passenger, "id"))) {
            int status = o.get("status").getAsInt();
            if ((serviceType == null || serviceType.equals(Backend.str(o, "serviceType")))
                    && status < endStatus(Backend.str(o, "serviceType"))) {
                JsonObject r = CommonApi.pick(o, "id", "orderNo", "status");
                r.add("orderType", o.has("orderType") ? o.get("orderType") : o.get("serviceType"));
                out.add(r);
            }
        }
        return out;
    }

    /** The driver's last place: the one an admin path last gave on one of the driver's orders, else the seed's. */
    private static JsonObject driverLoc(Store s, long driverId) {
        JsonObject d = s.find("drivers", "id", driverId);
        if (d == null) {
            throw new Backend.Fail(0, "司机不存在");
        }
        JsonObject loc = new JsonObject();
        loc.add("latitude", d.get("lat"));
        loc.add("longitude", d.get("lng"));
        loc.addProperty("bearing", 0);
        for (JsonObject o : CommonApi.filter(s.list("orders"), "driverId", String.valueOf(driverId))) {
            if (o.has("driverLat")) {
                loc.add("latitude", o.get("driverLat"));
                loc.add("longitude", o.get("driverLng"));
            }
        }
        return loc;
    }

    /** Straight-line metres from the point to a driver. */
    static double distance(double lat, double lng, JsonObject d) {
        return metres(lat, lng, d.get("lat").getAsDouble(), d.get("lng").getAsDouble());
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
