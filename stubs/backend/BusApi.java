// Stand-in backend: the custom and country bus endpoints (seeded from backend/seed_bus.json): the cities
// and stations served, the lines between two cities, a line's stations, the runs of a line on a day
// (made the first time that day is asked for, each with the line's seats), a run's station timeline with
// the bus's current station, and the bus orders (kind "orders", service "country").
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class BusApi {

    static final String P = "/api/v1/bus/country/passenger/";

    private BusApi() {
    }

    static void register(Backend b) throws Exception {
        Store s = b.store;
        s.merge("backend/seed_bus.json");
        b.on("GET", P + "schedule/queryCity", r -> cities(s, null));
        b.on("GET", P + "schedule/queryEndCity", r -> cities(s, r.str("startCityCode")));
        b.on("GET", P + "schedule/queryByCityCode", r -> lines(s, r.str("startCityCode"), r.str("endCityCode")));
        b.on("GET", P + "schedule/queryList", r -> new Backend.Raw(runs(s, r)));
        b.on("GET", P + "schedule/{id}", r -> runDetail(s, found(s.find("busRuns", "id", r.str("id")))));
        b.on("GET", P + "line", r -> hotLines(s));
        b.on("GET", P + "line/{id}", r -> lineDetail(s, line(s, r.num("id"))));
        b.on("GET", P + "station/queryByLineId", r -> lineStations(s, line(s, r.num("lineId"))));
        b.on("GET", "/api/v1/bus/country/line/isIdcard/{id}", r -> {
            JsonObject auth = new JsonObject();
            auth.addProperty("code", 1);
            auth.addProperty("message", "成功");
            auth.addProperty("object", String.valueOf(line(s, r.num("id")).get("idcard").getAsBoolean()));
            return new Backend.Raw(auth);
        });
        b.on("POST", P + "order/save", r -> create(s, r));
        b.on("GET", P + "order/queryOne", r -> Orders.find(s, r.num("orderId")));
        // A payment that did not go through: the order keeps its status and notes the pay state sent.
        b.on("POST", "/api/v1/public/pay/updateStatusOrder", r -> {
            Orders.find(s, r.num("id")).addProperty("payStatus", r.num("orderStatus"));
            return null;
        });
    }

    static JsonObject found(JsonObject o) {
        if (o == null) {
            throw new Backend.Fail(10006, "不存在");
        }
        return o;
    }

    static JsonObject line(Store s, long id) {
        return found(s.find("busLines", "id", id));
    }

    static JsonObject station(Store s, JsonElement stop) {
        return found(s.find("busStations", "id", stop.getAsJsonObject().get("stationId").getAsLong()));
    }

    private static JsonArray stops(JsonObject line) {
        return line.getAsJsonArray("stations");
    }

    private static boolean boards(JsonElement stop) {
        int onOff = stop.getAsJsonObject().get("onOff").getAsInt();
        return onOff == 1 || onOff == 3;
    }

    private static boolean alights(JsonElement stop) {
        int onOff = stop.getAsJsonObject().get("onOff").getAsInt();
        return onOff == 2 || onOff == 3;
    }

    /** The index of the station on the line, or -1. */
    private static int index(JsonObject line, long stationId) {
        for (int i = 0; i < stops(line).size(); i++) {
            if (stops(line).get(i).getAsJsonObject().get("stationId").getAsLong() == stationId) {
                return i;
            }
        }
        return -1;
    }

    /** Minutes from the line's first station to the station at the index. */
    private static long minutes(JsonObject line, int index) {
        long m = 0;
        for (int i = 0; i <= index; i++) {
            m += stops(line).get(i).getAsJsonObject().get("time").getAsLong();
        }
        return m;
    }

    private static List<JsonObject> customLines(Store s) {
        return CommonApi.filter(s.list("busLines"), "type", "custom");
    }

    /**
     * Without a start city: the cities where a custom line can be boarded. With one: the other cities
     * where a line boarded in it can be left.
     */
    static List<JsonObject> cities(Store s, String startCityCode) {
        List<JsonObject> out = new ArrayList<>();
        List<String> codes = new ArrayList<>();
        for (JsonObject line : customLines(s)) {
            boolean boarded = false;
            for (JsonElement stop : stops(line)) {
                JsonObject st = station(s, stop);
                String code = Backend.str(st, "cityCode");
                boolean fits = startCityCode == null ? boards(stop)
                        : boarded && alights(stop) && !code.equals(startCityCode);
                boarded |= startCityCode != null && boards(stop) && code.equals(startCityCode);
                if (fits && !codes.contains(code)) {
                    codes.add(code);
                    out.add(CommonApi.pick(st, "city", "cityCode", "cityFirstLetter"));
                }
            }
        }
        return out;
    }

    /** The custom lines boarded in the start city and left in the end city, with those two stations. */
    static List<JsonObject> lines(Store s, String startCityCode, String endCityCode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : customLines(s)) {
            JsonObject start = null;
            JsonObject end = null;
            for (JsonElement stop : stops(line)) {
                JsonObject st = station(s, stop);
                if (start == null && boards(stop) && Backend.str(st, "cityCode").equals(startCityCode)) {
                    start = st;
                } else if (start != null && alights(stop) && Backend.str(st, "cityCode").equals(endCityCode)) {
                    end = st;
                }
            }
            if (start != null && end != null) {
                JsonObject o = CommonApi.pick(line, "id", "shortName");
                o.addProperty("startCityCode", startCityCode);
                o.add("startStationId", start.get("id"));
                o.add("endStationId", end.get("id"));
                out.add(o);
            }
        }
        return out;
    }

    static List<JsonObject> hotLines(Store s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : customLines(s)) {
            JsonObject first = station(s, stops(line).get(0));
            JsonObject last = station(s, stops(line).get(stops(line).size() - 1));
            JsonObject o = CommonApi.pick(line, "id");
            o.add("startStation", first.get("name"));
            o.add("endStation", last.get("name"));
            o.add("startCityCode", first.get("cityCode"));
            o.add("endCityCode", last.get("cityCode"));
            out.add(o);
        }
        return out;
    }

    /** The stations of the line with their place and the minutes from the station before. */
    private static JsonArray timeline(Store s, JsonObject line) {
        JsonArray out = new JsonArray();
        for (JsonElement stop : stops(line)) {
            JsonObject o = CommonApi.pick(station(s, stop), "id", "name", "address", "latitude", "longitude");
            o.add("time", stop.getAsJsonObject().get("time"));
            out.add(o);
        }
        return out;
    }

    static JsonObject lineDetail(Store s, JsonObject line) {
        JsonObject o = CommonApi.pick(line, "id", "companyId", "name", "shortName");
        o.add("startStation", station(s, stops(line).get(0)).get("name"));
        o.add("endStation", station(s, stops(line).get(stops(line).size() - 1)).get("name"));
        o.addProperty("minute", minutes(line, stops(line).size() - 1));
        o.add("fullTicket", line.get("ticket"));
        o.add("stations", timeline(s, line));
        return o;
    }

    static List<JsonObject> lineStations(Store s, JsonObject line) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < stops(line).size(); i++) {
            JsonObject stop = stops(line).get(i).getAsJsonObject();
            JsonObject o = CommonApi.pick(station(s, stop), "id", "name", "address");
            o.add("describe", o.get("address"));
            o.add("onOff", stop.get("onOff"));
            o.addProperty("sequence", i + 1);
            o.addProperty("time", minutes(line, i));
            out.add(o);
        }
        return out;
    }

    /** The runs of the line on the day (yyyy-MM-dd), made from its departure hours the first time. */
    static List<JsonObject> runsOf(Store s, JsonObject line, String day) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement hour : line.getAsJsonArray("hours")) {
            JsonObject run = null;
            for (JsonObject r : CommonApi.filter(s.list("busRuns"), "lineId", Backend.str(line, "id"))) {
                if (day.equals(Backend.str(r, "day")) && hour.getAsString().equals(Backend.str(r, "hour"))) {
                    run = r;
                }
            }
            if (run == null) {
                run = new JsonObject();
                run.add("lineId", line.get("id"));
                run.addProperty("day", day);
                run.add("hour", hour);
                run.addProperty("time", LocalDate.parse(day).atTime(LocalTime.parse(hour.getAsString()))
                        .atZone(ZoneId.systemDefault()).toEpochSecond());
                run.add("seats", line.get("seats"));
                run.addProperty("status", 1);
                run.addProperty("currentStationId", 0);
                s.add("busRuns", run);
            }
            out.add(run);
        }
        return out;
    }

    /**
     * The runs on the day of the given line (or of every custom line) that stop to board at the
     * start station and later to leave at the end station, by time, one page: {code, total, data}.
     */
    static Object runs(Store s, Backend.Req r) {
        long startId = r.num("startStationId");
        long endId = r.num("endStationId");
        String day = r.str("day") == null ? LocalDate.now().toString() : r.str("day");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject line : r.num("lineId") > 0 ? List.of(line(s, r.num("lineId"))) : customLines(s)) {
            int from = index(line, startId);
            int to = index(line, endId);
            if (from < 0 || to <= from || !boards(stops(line).get(from)) || !alights(stops(line).get(to))) {
                continue;
            }
            JsonObject start = station(s, stops(line).get(from));
            JsonObject end = station(s, stops(line).get(to));
            for (JsonObject run : runsOf(s, line, day)) {
                long time = run.get("time").getAsLong() + minutes(line, from) * 60;
                JsonObject o = CommonApi.pick(run, "id", "lineId", "seats", "status");
                o.addProperty("hour", LocalTime.parse(Backend.str(run, "hour")).plusMinutes(minutes(line, from)).toString());
                o.addProperty("time", time);
                o.add("ticket", line.get("ticket"));
                o.addProperty("markingTicket", 2);
                o.addProperty("startId", startId);
                o.addProperty("endId", endId);
                o.add("startStationName", start.get("name"));
                o.add("endStationName", end.get("name"));
                o.add("startAddress", start.get("address"));
                o.add("endAddress", end.get("address"));
                o.addProperty("waitTime", 0);
                o.addProperty("totalTime", minutes(line, to) - minutes(line, from));
                o.addProperty("freeze", "false");
                o.addProperty("restrict", 0);
                o.addProperty("stopSaleMinute", 10);
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparingLong(o -> o.get("time").getAsLong()));
        int size = r.num("size") > 0 ? (int) r.num("size") : 20;
        int from = (int) Math.max(0, (Math.max(1, r.num("page")) - 1) * size);
        JsonObject page = new JsonObject();
        page.addProperty("code", 1);
        page.addProperty("message", "成功");
        page.addProperty("total", rows.size());
        page.add("data", Backend.GSON.toJsonTree(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))));
        return page;
    }

    /** A run's line with its first departure (epoch seconds), state and the station its bus is at. */
    static JsonObject runDetail(Store s, JsonObject run) {
        JsonObject o = lineDetail(s, line(s, run.get("lineId").getAsLong()));
        o.add("id", run.get("id"));
        o.add("firstHour", run.get("time"));
        o.add("status", run.get("status"));
        o.add("currentStationId", run.get("currentStationId"));
        return o;
    }

    /** The run's bus reaches the station; at the line's last station the run has ended (status 10). */
    static JsonObject moveBus(Store s, long runId, long stationId) {
        JsonObject run = found(s.find("busRuns", "id", runId));
        JsonObject line = line(s, run.get("lineId").getAsLong());
        if (index(line, stationId) < 0) {
            throw new Backend.Fail(10006, "站点不在线路上");
        }
        run.addProperty("currentStationId", stationId);
        run.addProperty("status", index(line, stationId) == stops(line).size() - 1 ? 10 : 1);
        return run;
    }

    /** A bus order of the passenger on a run, between two of its line's stations, holding the seats. */
    static long create(Store s, Backend.Req r) {
        JsonObject passenger = CommonApi.passenger(r);
        JsonObject run = found(s.find("busRuns", "id", r.str("scheduleId")));
        JsonObject line = line(s, run.get("lineId").getAsLong());
        int from = index(line, r.num("startStationId"));
        int to = index(line, r.num("endStationId"));
        long tickets = r.num("ticketNumber");
        if (from < 0 || to <= from) {
            throw new Backend.Fail(10006, "站点不在线路上");
        }
        if (tickets < 1 || tickets > run.get("seats").getAsLong()) {
            throw new Backend.Fail(10010, "余票不足");
        }
        run.addProperty("seats", run.get("seats").getAsLong() - tickets);
        JsonObject start = station(s, stops(line).get(from));
        JsonObject end = station(s, stops(line).get(to));
        JsonObject driver = found(s.find("drivers", "id", line.get("driverId").getAsLong()));
        JsonObject o = new JsonObject();
        o.addProperty("orderType", r.str("orderType"));
        o.addProperty("channelAlias", r.str("channelAlias"));
        o.add("lineId", line.get("id"));
        o.add("lineName", line.get("name"));
        o.add("scheduleId", run.get("id"));
        o.add("startStationId", start.get("id"));
        o.add("startStationName", start.get("name"));
        o.add("endStationId", end.get("id"));
        o.add("endStationName", end.get("name"));
        o.addProperty("ticketNumber", tickets);
        o.addProperty("money", line.get("ticket").getAsDouble() * tickets);
        o.addProperty("passengerPhone", r.str("passengerPhone"));
        o.add("passengerName", passenger.get("name"));
        o.addProperty("orderRemark", r.str("orderRemark"));
        o.addProperty("friendIds", r.str("friendIds"));
        o.addProperty("bookTime", run.get("time").getAsLong() + minutes(line, from) * 60);
        o.addProperty("created", System.currentTimeMillis() / 1000);
        o.addProperty("payMinute", 15);
        o.addProperty("waitMinute", 5);
        o.addProperty("isCancelButton", 1);
        o.add("companyId", line.get("companyId"));
        o.add("companyPhone", CommonApi.byId(s, Backend.str(line, "companyId")).get("telephone"));
        o.add("driverId", driver.get("id"));
        o.add("driverNickName", driver.get("name"));
        o.add("driverPhone", driver.get("phone"));
        o.add("vehicleNo", driver.get("carNumber"));
        o.add("brand", driver.get("brand"));
        o.add("model", driver.get("model"));
        o.add("vehicleColor", driver.get("color"));
        JsonArray places = new JsonArray();
        places.add(place(1, start));
        places.add(place(3, end));
        o.add("orderAddressVos", places);
        Orders.create(s, "country", passenger, o);
        long id = o.get("id").getAsLong();
        o.addProperty("orderNo", LocalDate.now().toString().replace("-", "") + id);
        o.addProperty("rideCode", String.format("%06d", id * 7919 % 1000000));
        return id;
    }

    private static JsonObject place(int type, JsonObject station) {
        JsonObject p = CommonApi.pick(station, "latitude", "longitude");
        p.addProperty("type", type);
        p.add("address", station.get("name"));
        return p;
    }
}
