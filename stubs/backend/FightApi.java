// Stand-in backend: the airport transfer and flight lookup endpoints: the flight proxy's lookup (a daily
// timetable from seed_fight.json) and flight report, the carpool stations with their fences, the lines with
// their stations, the day's schedules with the seats left, and the carpool order (create, query).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds each route to a handler over the one Store that register first fills from seed_fight.json,
 * so every handler reads and writes the same flights, stations, lines, schedules and orders lists.
 * A timetable flight matches any date of the form yyyy-MM-dd and gets that date joined to its dep
 * and arr clock times. Schedules are made on demand by the schedule query for a line, time slot
 * and day, so an order's timeSlotId must come from such a query or create fails with 10010. Seats
 * left are recomputed on each call as the line's seats less the tickets of orders on that schedule
 * whose status is neither 45 nor 55. Once an order's status is 10 or more and it has no driverId,
 * the order query adds the fields of the first carpool driver of its company to the object
 * Orders.find returns.
 */
final class FightApi {

    private static final String STATION = "/api/v1/carpool/passenger/station";

    private FightApi() {
    }

    static void register(Backend b) throws Exception {
        Store s = b.store;
        s.merge("backend/seed_fight.json");
        b.on("POST", "/flight/call", r -> flights(s, r.str("fnum"), r.str("date")));
        b.on("GET", "/flight/customized", r -> report(s, r));
        b.on("GET", STATION + "/queryByCityCodeAll", r -> counties(filter(s, "isAirport", r.str("isAirport"))));
        b.on("GET", STATION + "/getEndStationByStartStationIdsAll", r -> counties(ends(s, r.str("startStationIds"))));
        b.on("GET", STATION + "/queryByCityCodeAndAirport", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : filter(s, "isAirport", r.str("isAirport"))) {
                if (r.str("cityCode").equals(Backend.str(st, "cityCode"))) {
                    out.add(st);
                }
            }
            return out;
        });
        b.on("GET", STATION + "/queryByCityCode", r -> filter(s, "cityCode", r.str("cityCode")));
        b.on("GET", STATION + "/{id}", r -> station(s, r.str("id")));
        b.on("GET", "/api/v1/carpool/lineStation/{id}", r -> line(s, r.str("id")).get("stations"));
        b.on("GET", "/api/v1/carpool/passenger/schedule/getByManyToMany", r -> schedules(s, r));
        b.on("POST", "/api/v1/carpool/passenger/order", r -> create(s, r));
        b.on("GET", "/api/v1/carpool/passenger/order/queryOne", r -> order(s, Orders.find(s, r.num("orderId"))));
    }

    /** The timetable's flight of that number on the date, or the proxy's error when it has none. */
    private static Object flights(Store s, String fnum, String date) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : s.list("flights")) {
            if (fnum != null && date != null && date.matches("\\d{4}-\\d{2}-\\d{2}") && fnum.equalsIgnoreCase(Backend.str(f, "FlightNo"))) {
                JsonObject flight = f.deepCopy();
                flight.remove("dep");
                flight.remove("arr");
                flight.addProperty("FlightDeptimePlanDate", date + " " + Backend.str(f, "dep") + ":00");
                flight.addProperty("FlightArrtimePlanDate", date + " " + Backend.str(f, "arr") + ":00");
                flight.addProperty("FlightState", "计划");
                out.add(flight);
            }
        }
        if (out.isEmpty()) {
            JsonObject err = new JsonObject();
            err.addProperty("error_code", 10);
            err.addProperty("error", "没有查询到航班");
            return new Backend.Raw(err);
        }
        return new Backend.Raw(out);
    }

    /** Keeps the flight followed for an order (the reply is the proxy's error_code, 0 = taken). */
    private static Object report(Store s, Backend.Req r) {
        JsonObject f = new JsonObject();
        for (String name : Arrays.asList("fnum", "date", "dep", "arr", "fid")) {
            f.addProperty(name, r.str(name));
        }
        s.add("flightReports", f);
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", 0);
        return new Backend.Raw(reply);
    }

    private static List<JsonObject> filter(Store s, String field, String value) {
        return CommonApi.filter(s.list("stations"), field, value);
    }

    private static JsonObject station(Store s, String id) {
        JsonObject st = s.find("stations", "id", id);
        if (st == null) {
            throw new Backend.Fail(10008, "站点不存在");
        }
        return st;
    }

    private static JsonObject line(Store s, String id) {
        JsonObject line = s.find("lines", "id", id);
        if (line == null) {
            throw new Backend.Fail(10009, "线路不存在");
        }
        return line;
    }

    /** The station of the line with the given type (1 start, 3 end). */
    private static String stationOf(JsonObject line, int type) {
        for (JsonElement e : line.getAsJsonArray("stations")) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) {
                return e.getAsJsonObject().get("stationId").getAsString();
            }
        }
        return null;
    }

    /** The stations that lines from any of the given stations end at. */
    private static List<JsonObject> ends(Store s, String startIds) {
        List<String> starts = Arrays.asList(String.valueOf(startIds).split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : s.list("lines")) {
            JsonObject end = station(s, stationOf(line, 3));
            if (starts.contains(stationOf(line, 1)) && !out.contains(end)) {
                out.add(end);
            }
        }
        return out;
    }

    /** Stations grouped by county: {data: [{countryName, stationVo: [{id, name}]}]}. */
    private static Object counties(List<JsonObject> stations) {
        Map<String, JsonArray> byCounty = new LinkedHashMap<>();
        for (JsonObject st : stations) {
            byCounty.computeIfAbsent(Backend.str(st, "countryName"), k -> new JsonArray())
                    .add(CommonApi.pick(st, "id", "name"));
        }
        List<JsonObject> out = new ArrayList<>();
        byCounty.forEach((county, list) -> {
            JsonObject c = new JsonObject();
            c.addProperty("countryName", county);
            c.add("stationVo", list);
            out.add(c);
        });
        return out;
    }

    /** The day's schedule of a line's time slot, kept once made so that orders can name it. */
    private static JsonObject schedule(Store s, JsonObject line, String slot, String day) {
        for (JsonObject sc : s.list("schedules")) {
            if (line.get("id").equals(sc.get("lineId")) && slot.equals(Backend.str(sc, "timeSlot")) && day.equals(Backend.str(sc, "day"))) {
                return sc;
            }
        }
        JsonObject sc = new JsonObject();
        sc.add("lineId", line.get("id"));
        sc.addProperty("timeSlot", slot);
        sc.addProperty("day", day);
        return s.add("schedules", sc);
    }

    /** The seats of the schedule that no order (but cancelled ones) holds. */
    private static long remain(Store s, JsonObject line, JsonObject schedule) {
        long left = line.get("seats").getAsLong();
        for (JsonObject o : s.list("orders")) {
            if (schedule.get("id").equals(o.get("timeSlotId")) && o.get("status").getAsInt() != 45 && o.get("status").getAsInt() != 55) {
                left -= o.get("ticketNumber").getAsLong();
            }
        }
        return left;
    }

    /** Per line from one of the start stations to one of the end stations: its schedules of the day. */
    private static Object schedules(Store s, Backend.Req r) throws Exception {
        List<String> starts = Arrays.asList(String.valueOf(r.str("startStationIds")).split(","));
        List<String> ends = Arrays.asList(String.valueOf(r.str("endStationIds")).split(","));
        String day = r.str("day");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : s.list("lines")) {
            if (!starts.contains(stationOf(line, 1)) || !ends.contains(stationOf(line, 3))) {
                continue;
            }
            JsonArray vos = new JsonArray();
            for (JsonElement slot : line.getAsJsonArray("timeSlots")) {
                JsonObject sc = schedule(s, line, slot.getAsString(), day);
                JsonObject vo = new JsonObject();
                vo.add("lineId", line.get("id"));
                vo.add("lineName", line.get("name"));
                vo.add("ticket", line.get("price"));
                vo.add("markingPrice", line.get("markingPrice"));
                vo.add("markingTicket", line.get("seats"));
                vo.add("timeSlotId", sc.get("id"));
                vo.add("timeSlot", sc.get("timeSlot"));
                vo.addProperty("day", day);
                vo.addProperty("remainVotes", String.valueOf(remain(s, line, sc)));
                // The app reads stopTime as the sale's end in seconds (the rows after it can't be booked): the run's start.
                vo.addProperty("stopTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day + " " + slot.getAsString().split("-")[0]).getTime() / 1000);
                vos.add(vo);
            }
            JsonObject result = new JsonObject();
            result.add("scheduleQueryVos", vos);
            out.add(result);
        }
        return out;
    }

    /** A carpool order on a schedule, unpaid (status 1), its fee the seats times the line's price. */
    private static Object create(Store s, Backend.Req r) throws Exception {
        JsonObject passenger = CommonApi.passenger(r);
        JsonObject sc = s.find("schedules", "id", r.str("timeSlotId"));
        if (sc == null) {
            throw new Backend.Fail(10010, "班次不存在");
        }
        JsonObject line = line(s, sc.get("lineId").getAsString());
        long tickets = r.num("ticketNumber");
        if (tickets < 1 || tickets > remain(s, line, sc)) {
            throw new Backend.Fail(10011, "余票不足");
        }
        JsonObject start = station(s, r.str("startStationId"));
        JsonObject end = station(s, r.str("endStationId"));
        String slot = Backend.str(sc, "timeSlot");
        long book = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(Backend.str(sc, "day") + " " + slot.split("-")[0]).getTime();
        JsonObject o = new JsonObject();
        o.add("timeSlotId", sc.get("id"));
        o.addProperty("timeSlot", slot);
        o.addProperty("bookTime", book / 1000);
        o.add("lineId", line.get("id"));
        o.add("lineName", line.get("name"));
        o.add("startStationId", start.get("id"));
        o.add("startStationName", start.get("name"));
        o.add("endStationId", end.get("id"));
        o.add("endStationName", end.get("name"));
        o.addProperty("ticketNumber", tickets);
        o.addProperty("money", tickets * line.get("price").getAsDouble());
        o.addProperty("passengerPhone", r.str("passengerPhone"));
        o.add("passengerName", passenger.get("name"));
        o.addProperty("companyId", r.num("companyId"));
        o.add("orderAddressVos", JsonParser.parseString(r.str("orderAddress")));
        o.addProperty("orderRemark", r.str("orderRemark"));
        o.addProperty("channelAlias", r.str("channelAlias"));
        o.addProperty("flightNumber", r.str("flightNumber"));
        o.addProperty("flightStartTime", r.str("flightStartTime"));
        o.addProperty("flightEndTime", r.str("flightEndTime"));
        o.addProperty("payMinute", 15);
        o.add("waitMinute", line.get("waitMinute"));
        o.addProperty("created", System.currentTimeMillis() / 1000);
        o.addProperty("isCancelButton", 1);
        o.addProperty("orderNo", System.currentTimeMillis());
        PincheApi.extras(s, r, line, o);
        return Orders.create(s, "carpool", passenger, o).get("id");
    }

    /** The order; from assignment (status 10) on it carries a carpool driver of its company. */
    private static JsonObject order(Store s, JsonObject o) {
        if (o.get("status").getAsInt() >= 10 && !o.has("driverId")) {
            for (JsonObject d : s.list("drivers")) {
                if ("carpool".equals(Backend.str(d, "business")) && o.get("companyId").equals(d.get("companyId"))) {
                    o.add("driverId", d.get("id"));
                    o.add("driverNickName", d.get("name"));
                    o.add("driverPhone", d.get("phone"));
                    o.add("vehicleNo", d.get("carNumber"));
                    o.add("brand", d.get("brand"));
                    o.add("model", d.get("model"));
                    o.add("vehicleColor", d.get("vehicleColor"));
                    break;
                }
            }
        }
        return o;
    }
}
