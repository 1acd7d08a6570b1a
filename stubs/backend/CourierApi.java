// Stand-in backend: the parcel express, courier side endpoints (courierHome/*, courierMsg/*,
// courierPage/*), on the same orders as the user side (kind "expressOrders") and the couriers, banks
// and bank cards of backend/seed_express.json. Same mapStr / {code: "success"} shape as ExpressApi.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.ExpressApi.fail;
import static backend.ExpressApi.map;
import static backend.ExpressApi.ok;
import static backend.ExpressApi.on;
import static backend.ExpressApi.str;

final class CourierApi {

    private CourierApi() {
    }

    static void register(Backend b) throws Exception {
        Store s = b.store;
        on(b, "/courierHome/homeData", r -> {
            JsonObject m = map(r);
            JsonObject courier = courier(s, str(m, "courier_id"));
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject o : orders(s, str(courier, "courier_id"))) {
                String q = str(m, "searchName");
                if (q.isEmpty() || str(o, "order_id").contains(q) || str(o, "order_recipients_name").contains(q)
                        || str(o, "order_recipients_phone").contains(q)) {
                    orders.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("moneytotal", str(courier, "courier_money"));
            data.addProperty("num", String.valueOf(orders.size()));
            data.add("orderList", ExpressApi.array(orders));
            return ok(data);
        });
        on(b, "/courierHome/getOrderDetail", r -> ok(detail(ExpressApi.order(s, str(map(r), "order_id")))));
        // flag 1: the collecting courier drops the order from his list, flag 2: the delivering one;
        // prices given with it are kept on the order.
        on(b, "/courierHome/updateOrderData", r -> {
            JsonObject m = map(r);
            JsonObject o = ExpressApi.order(s, str(m, "order_id"));
            String suffix = "1".equals(str(m, "flag")) ? "" : "2".equals(str(m, "flag")) ? "2" : null;
            if (suffix == null || !str(m, "courier_id").equals(str(o, "courier_id" + suffix))) {
                throw fail("不是您的订单");
            }
            o.addProperty("courier_zt" + suffix, "-1");
            for (String price : new String[]{"order_actual_price", "order_cost_price"}) {
                if (!str(m, price).isEmpty()) {
                    o.addProperty(price, Double.parseDouble(str(m, price)));
                }
            }
            return ok(detail(o));
        });
        // The courier's messages: one for each order on his list.
        on(b, "/courierMsg/getMsg", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : orders(s, str(courier(s, str(map(r), "courier_id")), "courier_id"))) {
                JsonObject msg = CommonApi.pick(o, "order_id", "zt", "order_time");
                msg.addProperty("msg_content", "新订单：" + str(o, "line_begin") + "~" + str(o, "line_end"));
                out.add(msg);
            }
            return ok(out);
        });
        on(b, "/courierPage/getcourier_info", r -> ok(courier(s, str(map(r), "courier_id"))));
        on(b, "/courierPage/queryBanks", r -> ok(s.list("expressBanks")));
        on(b, "/courierPage/getbankCardList", r -> ok(CommonApi.filter(s.list("courierCards"), "courier_id",
                str(courier(s, str(map(r), "courier_id")), "courier_id"))));
        on(b, "/courierPage/addBank", r -> {
            JsonObject m = map(r);
            courier(s, str(m, "courier_id"));
            JsonObject bank = s.find("expressBanks", "bank_id", str(m, "bank_id"));
            if (bank == null) {
                throw fail("请选择银行");
            }
            if (str(m, "mybank_code").isEmpty() || str(m, "mybank_man").isEmpty()) {
                throw fail("请填写持卡人和卡号");
            }
            JsonObject card = new JsonObject();
            for (String f : new String[]{"courier_id", "bank_id", "mybank_man", "mybank_idcode", "mybank_code", "mybank_phone"}) {
                card.addProperty(f, str(m, f));
            }
            card.addProperty("bank_name", str(bank, "bank_name"));
            s.add("courierCards", card);
            card.addProperty("mybank_id", card.get("id").getAsString());
            return ok(card);
        });
        on(b, "/courierPage/deleteBank", r -> {
            JsonObject card = s.find("courierCards", "mybank_id", str(map(r), "mybank_id"));
            if (card == null) {
                throw fail("银行卡不存在");
            }
            s.remove("courierCards", card);
            return ok(null);
        });
    }

    private static JsonObject courier(Store s, String id) {
        JsonObject c = s.find("expressCouriers", "courier_id", id);
        if (c == null) {
            throw fail("快递员不存在");
        }
        return c;
    }

    /** The orders the courier collects or delivers, not cancelled and not dropped by him, newest first. */
    private static List<JsonObject> orders(Store s, String courierId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.list("expressOrders")) {
            boolean collects = courierId.equals(str(o, "courier_id")) && !"-1".equals(str(o, "courier_zt"));
            boolean delivers = courierId.equals(str(o, "courier_id2")) && !"-1".equals(str(o, "courier_zt2"));
            if ((collects || delivers) && !"-1".equals(str(o, "zt"))) {
                out.add(o);
            }
        }
        out.sort((x, y) -> str(y, "order_time").compareTo(str(x, "order_time")));
        return out;
    }

    /** The order with its express companies as detail rows. */
    private static JsonObject detail(JsonObject o) {
        JsonObject d = o.deepCopy();
        JsonArray rows = new JsonArray();
        for (int i = 0; i < o.getAsJsonArray("order_express_List").size(); i++) {
            JsonObject row = o.getAsJsonArray("order_express_List").get(i).getAsJsonObject().deepCopy();
            row.addProperty("order_id", str(o, "order_id"));
            row.addProperty("details_id", str(o, "order_id") + "-" + (i + 1));
            rows.add(row);
        }
        d.remove("order_express_List");
        d.add("orderDetailList", rows);
        return d;
    }
}
