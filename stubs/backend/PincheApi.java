// Stand-in backend: the carpool endpoints that the airport transfer's (FightApi: stations and fences, schedules,
// create, order) don't cover: the passenger's fellow travellers (friend list, save, update, delete), whether a line
// takes named passengers, a station's recommended boarding points, and what a carpool order adds on create
// (the named passengers, the boarding point's discount). Stations, lines and points: backend/seed_pinche.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

final class PincheApi {

    private static final String P = "/api/v1/carpool/";

    private PincheApi() {
    }

    static void register(Backend b) throws Exception {
        Store s = b.store;
        s.merge("backend/seed_pinche.json");
        b.on("POST", P + "passenger/friend/list", r -> CommonApi.filter(s.list("friends"), "passengerId",
                Backend.str(own(r, r.str("passengerId")), "id")));
        b.on("POST", P + "passenger/friend/save", r -> {
            JsonObject p = own(r, r.str("passengerId"));
            s.add("friends", fill(s, new JsonObject(), p, r));
            return null;
        });
        b.on("POST", P + "passenger/friend/update", r -> {
            JsonObject p = own(r, r.str("passengerId"));
            fill(s, friend(s, p, r.str("id")), p, r);
            return null;
        });
        b.on("DELETE", P + "passenger/friend/delete/{id}", r -> {
            s.remove("friends", friend(s, CommonApi.passenger(r), r.str("id")));
            return null;
        });
        b.on("GET", P + "line/isIdcard/{id}", r -> {
            JsonObject line = s.find("lines", "id", r.str("id"));
            if (line == null) {
                throw new Backend.Fail(10009, "线路不存在");
            }
            JsonObject auth = new JsonObject();
            auth.addProperty("code", 1);
            auth.addProperty("message", "成功");
            auth.addProperty("object", String.valueOf(line.has("idcard") && line.get("idcard").getAsBoolean()));
            return new Backend.Raw(auth);
        });
        b.on("POST", P + "stationSite/selectByStationId", r -> {
            List<JsonObject> sites = CommonApi.filter(s.list("stationSites"), "stationId", r.str("stationId"));
            return CommonApi.filter(sites, "status", r.str("status"));
        });
    }

    /** The requesting passenger, who must be the one the request names. */
    private static JsonObject own(Backend.Req r, String passengerId) {
        JsonObject p = CommonApi.passenger(r);
        if (!Backend.str(p, "id").equals(passengerId)) {
            throw new Backend.Fail(10003, "请先登录");
        }
        return p;
    }

    /** One of the passenger's fellow travellers. */
    private static JsonObject friend(Store s, JsonObject p, String id) {
        JsonObject f = s.find("friends", "id", id);
        if (f == null || !Backend.str(p, "id").equals(Backend.str(f, "passengerId"))) {
            throw new Backend.Fail(10007, "乘车人不存在");
        }
        return f;
    }

    /** Writes the request's traveller fields into f; an ID card another of the passenger's travellers has is refused. */
    private static JsonObject fill(Store s, JsonObject f, JsonObject p, Backend.Req r) {
        for (JsonObject other : CommonApi.filter(s.list("friends"), "passengerId", Backend.str(p, "id"))) {
            if (other != f && r.str("friendIdcard").equalsIgnoreCase(Backend.str(other, "friendIdcard"))) {
                throw new Backend.Fail(10013, "乘车人已存在");
            }
        }
        f.add("passengerId", p.get("id"));
        for (String name : Arrays.asList("friendName", "friendIdcard", "friendType", "friendSex", "friendPhone")) {
            f.addProperty(name, r.str(name));
        }
        return f;
    }

    /**
     * What a carpool order's create request adds to the order: on a line that takes named passengers, one of the
     * passenger's travellers per seat (friendIds); with a recommended boarding point (stationSiteId, "0" for none),
     * its price off per seat (siteDiscountMoney, taken from money).
     */
    static void extras(Store s, Backend.Req r, JsonObject line, JsonObject order) {
        long tickets = order.get("ticketNumber").getAsLong();
        if (line.has("idcard") && line.get("idcard").getAsBoolean()) {
            String ids = r.str("friendIds");
            List<String> list = ids == null || ids.isEmpty() ? Arrays.asList() : Arrays.asList(ids.split(","));
            if (list.size() != tickets) {
                throw new Backend.Fail(10012, "请选择乘车人");
            }
            JsonArray names = new JsonArray();
            for (String id : list) {
                names.add(friend(s, CommonApi.passenger(r), id).get("friendName"));
            }
            order.addProperty("friendIds", ids);
            order.add("friendNames", names);
        }
        String siteId = r.str("stationSiteId");
        JsonObject site = siteId == null || "0".equals(siteId) ? null : s.find("stationSites", "id", siteId);
        if (site != null) {
            if (!site.get("stationId").equals(order.get("startStationId"))) {
                throw new Backend.Fail(10014, "上车点不属于该站点");
            }
            double discount = tickets * site.get("specialPrice").getAsDouble() / 100;
            order.addProperty("stationSiteId", siteId);
            order.addProperty("siteDiscountMoney", discount);
            order.addProperty("money", order.get("money").getAsDouble() - discount);
        }
    }
}
