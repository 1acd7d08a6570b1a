// Stand-in backend: the company commuter bus endpoints (seeded from backend/seed_companybus.json): the
// companies with commuter buses and each one's lines. Their runs and a run's station timeline are the bus
// endpoints of BusApi; GET /admin/bus/position?scheduleId=&stationId= moves a run's bus to a station
// (as its driver's app would report), which the timeline then shows.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CompanyBusApi {

    private CompanyBusApi() {
    }

    static void register(Backend b) throws Exception {
        Store s = b.store;
        s.merge("backend/seed_companybus.json");
        b.on("GET", BusApi.P + "commute/commuteList", r -> s.list("commuteCompanies"));
        b.on("GET", BusApi.P + "line/commuteLine", r -> lines(s, r.str("companyId")));
        b.on("GET", "/admin/bus/position", r -> BusApi.moveBus(s, r.num("scheduleId"), r.num("stationId")));
    }

    /** The commuter lines of the company, each with its first and last station. */
    static List<JsonObject> lines(Store s, String companyId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : CommonApi.filter(s.list("busLines"), "commuteCompanyId", companyId)) {
            JsonArray stops = line.getAsJsonArray("stations");
            JsonObject first = BusApi.station(s, stops.get(0));
            JsonObject last = BusApi.station(s, stops.get(stops.size() - 1));
            JsonObject o = CommonApi.pick(line, "id");
            o.add("startStation", first.get("name"));
            o.add("endStation", last.get("name"));
            o.add("startStationId", first.get("id"));
            o.add("endStationId", last.get("id"));
            out.add(o);
        }
        return out;
    }
}
