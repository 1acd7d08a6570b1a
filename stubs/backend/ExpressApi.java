// Stand-in backend: the parcel express, user side endpoints (userHome/*, userOrder/*, userPage/*,
// userCommon/*). The app posts one form field, mapStr, holding its parameters as JSON, and reads
// {code: "success" | "fail", info, data}. Addresses, orders (kind "expressOrders", shared with the
// courier side) and notices live in the store, seeded from backend/seed_express.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ExpressApi {

    private ExpressApi() {
    }

    static void register(Backend b) throws Exception {
        Store s = b.store;
        s.merge("backend/seed_express.json");
        on(b, "/userHome/getHomeData", r -> ok(home(s, str(map(r), "user_id"))));
        on(b, "/userHome/getMsgList", r -> ok(notices(s, str(map(r), "user_id"))));
        on(b, "/userOrder/getOrderMain", r -> {
            JsonObject data = new JsonObject();
            data.add("orderList", array(userOrders(s, str(map(r), "user_id"))));
            return ok(data);
        });
        on(b, "/userOrder/getDefaultAddress", r -> ok(defaults(s, str(map(r), "user_id"))));
        on(b, "/userOrder/getExpressComeTimeList", r -> ok(s.list("expressTimes")));
        on(b, "/userOrder/getExpressCompanyList", r -> ok(s.list("expressCompanies")));
        on(b, "/userOrder/getExpressLineList", r -> ok(lines(s, map(r))));
        on(b, "/userOrder/getAddressList", r -> {
            JsonObject m = map(r);
            return ok(addresses(s, str(m, "user_id"), str(m, "type")));
        });
        on(b, "/userOrder/addAddress", r -> ok(addAddress(s, map(r))));
        on(b, "/userOrder/updateAddress", r -> ok(updateAddress(s, map(r))));
        on(b, "/userOrder/deleteAddress", r -> {
            s.remove("expressAddresses", address(s, str(map(r), "address_id")));
            return ok(null);
        });
        on(b, "/userOrder/settingDefaultAddress", r -> {
            JsonObject m = map(r);
            JsonObject chosen = address(s, str(m, "address_id"));
            for (JsonObject a : addresses(s, str(m, "user_id"), str(m, "type"))) {
                a.addProperty("zt", a == chosen ? "1" : "0");
            }
            return ok(chosen);
        });
        on(b, "/userOrder/orderNow", r -> ok(orderNow(s, map(r))));
        on(b, "/userOrder/cancelOrder", r -> {
            JsonObject order = order(s, str(map(r), "order_id"));
            if (!isIn(str(order, "zt"), "2", "5", "10")) {
                throw fail("订单已揽件，不能取消");
            }
            order.addProperty("zt", "-1");
            return ok(order);
        });
        // flag 0: the user deletes a finished or cancelled order from his lists.
        on(b, "/userOrder/updateOrder", r -> {
            JsonObject m = map(r);
            JsonObject order = order(s, str(m, "order_id"));
            if (!"0".equals(str(m, "flag")) || !isIn(str(order, "zt"), "35", "-1")) {
                throw fail("订单未完成，不能删除");
            }
            order.addProperty("user_del", "1");
            return ok(order);
        });
        on(b, "/userCommon/getlineAu", r -> ok(text(s, "lineAu")));
        on(b, "/userCommon/getaboutAu", r -> ok(text(s, "aboutAu")));
        on(b, "/userCommon/questions", r -> ok(text(s, "questions")));
        on(b, "/userCommon/getdian_zi_qi_yue", r -> ok(text(s, "dian_zi_qi_yue")));
        on(b, "/userPage/myData", r -> {
            String user = str(map(r), "user_id");
            JsonObject data = new JsonObject();
            data.addProperty("user_id", user);
            data.addProperty("addressNum", String.valueOf(CommonApi.filter(s.list("expressAddresses"), "user_id", user).size()));
            data.addProperty("orderNum", String.valueOf(userOrders(s, user).size()));
            return ok(data);
        });
        // The orders the user has paid (not waiting for pre-payment, not cancelled).
        on(b, "/userPage/getUserCostLog", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : userOrders(s, str(map(r), "user_id"))) {
                if (!isIn(str(o, "zt"), "2", "-1")) {
                    out.add(CommonApi.pick(o, "order_id", "order_time", "order_pay_price", "line_begin", "line_end"));
                }
            }
            return ok(out);
        });
        // The paid orders that have no invoice yet.
        on(b, "/userCommon/getuser_order_invoice_list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : userOrders(s, str(map(r), "user_id"))) {
                if (!isIn(str(o, "zt"), "2", "-1") && !"1".equals(str(o, "order_is_ticket"))) {
                    out.add(CommonApi.pick(o, "order_id", "order_time", "order_pay_price"));
                }
            }
            return ok(out);
        });
    }

    /** The request's parameters: the JSON text of its mapStr field. */
    static JsonObject map(Backend.Req r) {
        String m = r.str("mapStr");
        return m == null || m.isEmpty() ? new JsonObject() : JsonParser.parseString(m).getAsJsonObject();
    }

    static String str(JsonObject o, String name) {
        String v = Backend.str(o, name);
        return v == null ? "" : v;
    }

    static boolean isIn(String v, String... values) {
        for (String x : values) {
            if (x.equals(v)) {
                return true;
            }
        }
        return false;
    }

    static Backend.Raw ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "success");
        m.put("info", "成功");
        m.put("data", data);
        return new Backend.Raw(m);
    }

    /** Thrown from a handler of on(): answered {code: "fail", info}. */
    static Backend.Fail fail(String info) {
        return new Backend.Fail(0, info);
    }

    /** A POST path answering in the express shape, failures included. */
    static void on(Backend b, String path, Backend.Handler h) {
        b.on("POST", path, r -> {
            try {
                return h.handle(r);
            } catch (Backend.Fail f) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("code", "fail");
                m.put("info", f.getMessage());
                return new Backend.Raw(m);
            }
        });
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static JsonObject home(Store s, String user) {
        JsonObject data = new JsonObject();
        data.addProperty("messageNum", String.valueOf(notices(s, user).size()));
        List<JsonObject> carousels = CommonApi.filter(s.list("expressCarousels"), "zt", "1");
        carousels.sort((x, y) -> x.get("carousel_order").getAsInt() - y.get("carousel_order").getAsInt());
        data.add("courselImgList", array(carousels));
        data.add("orderList", array(userOrders(s, user)));
        data.add("modeList", array(s.list("expressModes")));
        return data;
    }

    /** The notices to everybody and those to the user, newest first. */
    private static List<JsonObject> notices(Store s, String user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : s.list("expressNotices")) {
            if (str(n, "user_id").isEmpty() || str(n, "user_id").equals(user)) {
                out.add(n);
            }
        }
        out.sort((x, y) -> str(y, "lrsj").compareTo(str(x, "lrsj")));
        return out;
    }

    /** The user's orders that he has not deleted, newest first. */
    static List<JsonObject> userOrders(Store s, String user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : CommonApi.filter(s.list("expressOrders"), "user_id", user)) {
            if (!"1".equals(str(o, "user_del"))) {
                out.add(o);
            }
        }
        out.sort((x, y) -> str(y, "order_time").compareTo(str(x, "order_time")));
        return out;
    }

    static JsonObject order(Store s, String id) {
        JsonObject o = s.find("expressOrders", "order_id", id);
        if (o == null) {
            throw fail("订单不存在");
        }
        return o;
    }

    /** The default sender of the user and the insured and urgent surcharges. */
    private static JsonObject defaults(Store s, String user) {
        JsonObject data = new JsonObject();
        for (JsonObject a : addresses(s, user, "1")) {
            if ("1".equals(str(a, "zt"))) {
                data.add("address_default_send", a);
            }
        }
        JsonObject prices = s.list("expressPrices").get(0);
        data.add("insured_price", prices.get("insured_price"));
        data.add("urgent_price", prices.get("urgent_price"));
        return data;
    }

    /** The routes from line_begin to line_end; an empty end matches every route. */
    private static List<JsonObject> lines(Store s, JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : s.list("expressLines")) {
            if ((str(m, "line_begin").isEmpty() || str(m, "line_begin").equals(str(l, "line_begin")))
                    && (str(m, "line_end").isEmpty() || str(m, "line_end").equals(str(l, "line_end")))) {
                out.add(l);
            }
        }
        return out;
    }

    private static List<JsonObject> addresses(Store s, String user, String type) {
        return CommonApi.filter(CommonApi.filter(s.list("expressAddresses"), "user_id", user), "address_type", type);
    }

    private static JsonObject address(Store s, String id) {
        JsonObject a = s.find("expressAddresses", "address_id", id);
        if (a == null) {
            throw fail("地址不存在");
        }
        return a;
    }

    private static final String[] ADDRESS_FIELDS = {"address_person", "address_phone", "address_area", "address_detail",
            "address_type", "area_id"};

    /** A new address of the user; the first of its type becomes the default. */
    private static JsonObject addAddress(Store s, JsonObject m) {
        if (str(m, "address_person").isEmpty() || str(m, "address_phone").isEmpty()) {
            throw fail("请填写联系人和电话");
        }
        JsonObject a = new JsonObject();
        a.addProperty("user_id", str(m, "user_id"));
        for (String f : ADDRESS_FIELDS) {
            a.addProperty(f, str(m, f));
        }
        a.addProperty("zt", addresses(s, str(m, "user_id"), str(m, "address_type")).isEmpty() ? "1" : "0");
        s.add("expressAddresses", a);
        a.addProperty("address_id", a.get("id").getAsString());
        return a;
    }

    private static JsonObject updateAddress(Store s, JsonObject m) {
        JsonObject a = address(s, str(m, "address_id"));
        for (String f : ADDRESS_FIELDS) {
            if (m.has(f)) {
                a.addProperty(f, str(m, f));
            }
        }
        return a;
    }

    /**
     * A new order of the user from his sender and recipient addresses and a route; the couriers of the
     * route's begin and end cities collect and deliver it. It waits for pre-payment (zt 2) at the route's
     * price plus the surcharges asked for.
     */
    private static JsonObject orderNow(Store s, JsonObject m) {
        JsonObject sender = address(s, str(m, "order_sender_address_id"));
        JsonObject recipient = address(s, str(m, "order_recipients_address_id"));
        JsonObject line = s.find("expressLines", "line_id", str(m, "line_id"));
        if (line == null) {
            throw fail("请选择快递路线");
        }
        JsonObject prices = s.list("expressPrices").get(0);
        double price = line.get("price").getAsDouble();
        JsonObject o = new JsonObject();
        for (String f : new String[]{"user_id", "mode_id", "order_door_time", "order_weight", "order_num"}) {
            o.addProperty(f, str(m, f));
        }
        JsonObject mode = s.find("expressModes", "mode_id", str(m, "mode_id"));
        o.addProperty("mode_name", mode == null ? "" : str(mode, "mode_name"));
        o.addProperty("order_user_type", "1");
        party(o, "order_sender", sender);
        party(o, "order_recipients", recipient);
        courier(s, o, "", str(line, "line_begin"));
        courier(s, o, "2", str(line, "line_end"));
        o.addProperty("line_id", str(line, "line_id"));
        o.addProperty("line_begin", str(line, "line_begin"));
        o.addProperty("line_end", str(line, "line_end"));
        o.addProperty("order_charging_type", "按件计费");
        o.addProperty("order_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        o.addProperty("is_insured_price", "1".equals(str(m, "is_insured_price")) ? "1" : "0");
        o.addProperty("is_urgent", "1".equals(str(m, "is_urgent")) ? "1" : "0");
        if ("1".equals(str(o, "is_insured_price"))) {
            price += prices.get("insured_price").getAsDouble();
        }
        if ("1".equals(str(o, "is_urgent"))) {
            price += prices.get("urgent_price").getAsDouble();
        }
        o.addProperty("order_pay_price", price);
        o.addProperty("order_actual_price", price);
        o.addProperty("order_cost_price", price);
        o.addProperty("zt", "2");
        JsonArray express = new JsonArray();
        for (JsonElement id : m.has("express_ids") ? m.getAsJsonArray("express_ids") : new JsonArray()) {
            JsonObject c = s.find("expressCompanies", "express_id", id.getAsString());
            JsonObject e = new JsonObject();
            for (String f : new String[]{"express_id", "express_name", "express_code", "express_logo"}) {
                e.addProperty("order_" + f, str(c, f));
            }
            express.add(e);
        }
        o.add("order_express_List", express);
        s.add("expressOrders", o);
        o.addProperty("order_id", o.get("id").getAsString());
        return o;
    }

    private static void party(JsonObject o, String prefix, JsonObject a) {
        o.addProperty(prefix + "_name", str(a, "address_person"));
        o.addProperty(prefix + "_phone", str(a, "address_phone"));
        o.addProperty(prefix + "_address_id", str(a, "address_id"));
        o.addProperty(prefix + "_address", str(a, "address_area"));
        o.addProperty(prefix + "_address_detail", str(a, "address_detail"));
    }

    /** The courier of the city: the collecting one (suffix "") or the delivering one ("2"). */
    private static void courier(Store s, JsonObject o, String suffix, String city) {
        JsonObject c = s.find("expressCouriers", "courier_city", city);
        for (String f : new String[]{"courier_id", "courier_name", "courier_phone"}) {
            o.addProperty(f + suffix, c == null ? "" : str(c, f));
        }
        o.addProperty("courier_zt" + suffix, "0");
    }

    private static JsonObject text(Store s, String name) {
        return s.find("expressTexts", "name", name);
    }
}
