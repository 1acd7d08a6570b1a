// Stand-in backend: the shared order screens: pay (WeChat/Alipay prepay orders, or the passenger's balance),
// cancel reasons and breach fee, cancel (with the refund of what was paid, and a bus order's seats back on its
// run), evaluation tags and save, refund details, scanning a driver's code, reward settings. Money fields are
// read from the order as the app's order entities name them (orderFee.shouldPay/budgetFee, shouldPay, money,
// budgetFee); a missing one is 0.
// Rules (pay accounts, cancel fees and reasons, tags, rewards) come from backend/seed_orders.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

final class OrderApi {

    /** The services whose orders wait in status 1 for their payment (then 5). */
    private static final List<String> PAY_FIRST = Arrays.asList("carpool", "cityline", "country", "custom");
    /** The services of the bus order scheme (BusOrder): finished 15, cancelled 30, refunded 35. */
    private static final List<String> BUS = Arrays.asList("country", "custom");

    private OrderApi() {
    }

    static void register(Backend b) throws Exception {
        Store s = b.store;
        s.merge("backend/seed_orders.json");
        b.on("POST", "/api/v1/public/pay/order", r -> pay(s, CommonApi.passenger(r), own(s, r, "id"), r.str("channel"),
                r.str("budgetPay")));
        b.on("GET", "/api/v1/public/order/cancel/fee", r -> {
            JsonObject fee = new JsonObject();
            fee.addProperty("money", cancelFee(s, own(s, r, "orderId")));
            return fee;
        });
        b.on("GET", "/api/v1/public/article/tag/byOrderId/{orderId}", r -> {
            own(s, r, "orderId");
            return CommonApi.filter(s.list("cancelReasons"), "scene", r.str("scene"));
        });
        b.on("POST", "/api/v1/public/order/cancel", r -> cancel(s, CommonApi.passenger(r), own(s, r, "orderId"), r.str("memo")));
        b.on("GET", "/api/v1/public/passenger/evaluate/tags", r -> {
            own(s, r, "orderId");
            return tags(s, r.num("star"));
        });
        b.on("POST", "/api/v1/public/passenger/evaluate", r -> evaluate(s, own(s, r, "orderId"), r.str("content"), r.dbl("star")));
        b.on("GET", "/api/v1/carpool/passenger/order/queryOrderDetail", r -> refundDetail(own(s, r, "orderId")));
        b.on("GET", "/api/v1/bus/country/passenger/order/queryBusCostDetail", r -> refundDetail(own(s, r, "orderId")));
        b.on("PUT", "/api/v1/public/driver/updateDriverCodeTime", r -> {
            driver(s, r.str("driverId")).addProperty("codeTime", System.currentTimeMillis());
            return null;
        });
        b.on("GET", "/api/v1/bus/country/passenger/order/buyTicketsByScan", r -> new Backend.Raw(scan(s, r.str("driverId"))));
        b.on("POST", "/api/v1/public/invite/pay_save", r -> rewardSetting(s, CommonApi.passenger(r)));
    }

    /** The order of the request's id parameter, which must be the requesting passenger's own. */
    static JsonObject own(Store s, Backend.Req r, String idParam) {
        JsonObject p = CommonApi.passenger(r);
        JsonObject order = Orders.find(s, r.num(idParam));
        if (!String.valueOf(Backend.str(p, "id")).equals(Backend.str(order, "passengerId"))) {
            throw new Backend.Fail(40004, "订单不存在");
        }
        return order;
    }

    static double num(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsDouble() : 0;
    }

    /** The first of the fields that the order (or its orderFee) holds, else 0. */
    static double money(JsonObject order, String... names) {
        JsonObject fee = order.has("orderFee") && order.get("orderFee").isJsonObject() ? order.getAsJsonObject("orderFee") : null;
        for (String n : names) {
            if (fee != null && fee.has(n) && !fee.get(n).isJsonNull()) {
                return num(fee, n);
            }
            if (order.has(n) && !order.get(n).isJsonNull()) {
                return num(order, n);
            }
        }
        return 0;
    }

    /** What a payment of the order costs: the estimate for a prepayment, else what is due. */
    static double fare(JsonObject order, String budgetPay) {
        return "true".equals(budgetPay) ? money(order, "budgetFee") : money(order, "shouldPay", "money", "budgetFee");
    }

    /**
     * Pays the order by the channel. The balance is taken at once (40071 when short); WeChat and Alipay get a
     * prepay order whose parameters the app hands to their SDKs, and the order stays unpaid.
     */
    static Object pay(Store s, JsonObject p, JsonObject order, String channel, String budgetPay) {
        if (order.has("paid") && order.get("paid").getAsBoolean() && !"false".equals(budgetPay)) {
            throw new Backend.Fail(10009, "订单已支付");
        }
        double amount = fare(order, budgetPay);
        JsonObject payment = new JsonObject();
        payment.add("orderId", order.get("id"));
        payment.add("passengerId", p.get("id"));
        payment.addProperty("channel", channel);
        payment.addProperty("amount", amount);
        payment.addProperty("outTradeNo", UUID.randomUUID().toString().replace("-", ""));
        JsonObject account = s.find("payAccounts", "companyId", Backend.str(p, "companyId"));
        JsonObject data = new JsonObject();
        if ("PAY_PASSENGER_BALANCE".equals(channel)) {
            if (num(p, "balance") < amount) {
                throw new Backend.Fail(40071, "余额不足");
            }
            p.addProperty("balance", num(p, "balance") - amount);
            payment.addProperty("paid", true);
            s.add("payments", payment);
            paid(order, amount, channel, budgetPay);
            data.addProperty("balance", num(p, "balance"));
        } else if ("CHANNEL_APP_WECHAT".equals(channel)) {
            payment.addProperty("paid", false);
            s.add("payments", payment);
            data.addProperty("wx_app_id", Backend.str(account, "wxAppId"));
            data.addProperty("wx_mch_id", Backend.str(account, "wxMchId"));
            data.addProperty("wx_pre_id", "wx" + Backend.str(payment, "outTradeNo"));
            data.addProperty("wx_app_nonce", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("wx_app_ts", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("wx_app_pkg", "Sign=WXPay");
            data.addProperty("wx_app_sign", Integer.toHexString(data.toString().hashCode()));
        } else if ("CHANNEL_APP_ALI".equals(channel)) {
            payment.addProperty("paid", false);
            s.add("payments", payment);
            data.addProperty("ali_app_url", "app_id=" + Backend.str(account, "aliAppId") + "&method=alipay.trade.app.pay"
                    + "&out_trade_no=" + Backend.str(payment, "outTradeNo") + "&total_amount=" + String.format("%.2f", amount));
        } else {
            throw new Backend.Fail(10010, "不支持的支付方式");
        }
        return data;
    }

    /** Marks the order paid; an order that waited for its payment moves on, and the passenger is told. */
    static void paid(JsonObject order, double amount, String channel, String budgetPay) {
        order.addProperty("paid", true);
        order.addProperty("payMoney", num(order, "payMoney") + amount);
        order.addProperty("payChannel", channel);
        int status = (int) num(order, "status");
        if (status == 1 && PAY_FIRST.contains(Backend.str(order, "serviceType"))) {
            status(order, 5);
        } else if (status == 30 && "false".equals(budgetPay)) {
            status(order, 35);
        }
    }

    static void status(JsonObject order, int status) {
        order.addProperty("status", status);
        JsonObject msg = new JsonObject();
        msg.addProperty("type", "status");
        msg.add("orderId", order.get("id"));
        msg.add("serviceType", order.get("serviceType"));
        msg.addProperty("status", status);
        Orders.publish(order, msg);
    }

    /** The fee of the order's service once its status reaches the rule's, at most the fare; else 0. */
    static double cancelFee(Store s, JsonObject order) {
        JsonObject rule = s.find("cancelFees", "serviceType", Backend.str(order, "serviceType"));
        if (rule == null || num(order, "status") < num(rule, "fromStatus")) {
            return 0;
        }
        return Math.min(num(rule, "money"), fare(order, null));
    }

    /**
     * Cancels the order; what was paid, less the fee, goes back to the passenger's balance, and a bus order's seats
     * to its run.
     */
    static JsonObject cancel(Store s, JsonObject p, JsonObject order, String memo) {
        boolean bus = BUS.contains(Backend.str(order, "serviceType"));
        int status = (int) num(order, "status");
        if (status >= (bus ? 15 : 30)) {
            boolean cancelled = bus ? status == 30 || status == 35 : status == 45 || status == 55;
            throw new Backend.Fail(10008, cancelled ? "订单已取消" : "订单已结束，不能取消");
        }
        double fee = cancelFee(s, order);
        double paid = num(order, "payMoney");
        order.addProperty("cancelReason", memo);
        order.addProperty("cancelFee", fee);
        if (paid > 0) {
            double refund = Math.max(0, paid - fee);
            order.addProperty("refundMoney", refund);
            p.addProperty("balance", num(p, "balance") + refund);
        }
        JsonObject run = bus ? s.find("busRuns", "id", Backend.str(order, "scheduleId")) : null;
        if (run != null) {
            run.addProperty("seats", run.get("seats").getAsLong() + order.get("ticketNumber").getAsLong());
        }
        boolean refunded = paid > 0 && (bus || "carpool".equals(Backend.str(order, "serviceType")));
        status(order, refunded ? (bus ? 35 : 55) : (bus ? 30 : 45));
        return CommonApi.pick(order, "id", "status", "cancelFee", "refundMoney");
    }

    /** The names of the tags offered for the star score. */
    static List<String> tags(Store s, long star) {
        List<String> out = new ArrayList<>();
        for (JsonObject tag : s.list("evaTags")) {
            for (JsonElement e : tag.getAsJsonArray("stars")) {
                if (e.getAsLong() == star) {
                    out.add(Backend.str(tag, "name"));
                }
            }
        }
        return out;
    }

    /** Saves the passenger's evaluation of a finished order, once. */
    static Object evaluate(Store s, JsonObject order, String content, double star) {
        if (star < 1 || star > 5) {
            throw new Backend.Fail(10011, "请选择评分");
        }
        if (s.find("evaluations", "orderId", Backend.str(order, "id")) != null) {
            throw new Backend.Fail(10012, "订单已评价");
        }
        JsonObject eva = new JsonObject();
        eva.add("orderId", order.get("id"));
        eva.add("driverId", order.get("driverId"));
        eva.addProperty("content", content);
        eva.addProperty("star", star);
        s.add("evaluations", eva);
        order.addProperty("evaluated", true);
        if (num(order, "status") == 35 && !BUS.contains(Backend.str(order, "serviceType"))
                && !"carpool".equals(Backend.str(order, "serviceType"))) {
            status(order, 40);
        }
        return null;
    }

    /** The refund breakdown of a cancelled order: what was paid, the fee kept, what went back. */
    static List<JsonObject> refundDetail(JsonObject order) {
        List<JsonObject> rows = new ArrayList<>();
        rows.add(row("订单金额", num(order, "payMoney")));
        rows.add(row("违约金", num(order, "cancelFee")));
        rows.add(row("退款金额", num(order, "refundMoney")));
        return rows;
    }

    private static JsonObject row(String name, double money) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("money", money);
        return o;
    }

    static JsonObject driver(Store s, String driverId) {
        JsonObject d = s.find("drivers", "id", driverId);
        if (d == null) {
            throw new Backend.Fail(10013, "司机不存在");
        }
        return d;
    }

    /**
     * What a driver's code sells (the ScanPojo shape, at the top level): the driver, and the schedule he runs
     * now with its line and stations when the bus part stores one ("schedules" with his driverId), else resting.
     */
    static JsonObject scan(Store s, String driverId) {
        JsonObject d = driver(s, driverId);
        JsonObject out = new JsonObject();
        out.addProperty("code", 1);
        out.addProperty("message", "成功");
        out.add("driverName", d.get("name"));
        out.add("portraitPath", d.get("portraitPath"));
        JsonObject schedule = s.find("schedules", "driverId", driverId);
        out.addProperty("isRest", schedule == null ? 1 : 0);
        if (schedule != null) {
            out.add("scheduleVo", schedule);
            out.add("lineVo", s.find("lines", "id", Backend.str(schedule, "lineId")));
            JsonArray stations = new JsonArray();
            for (JsonObject st : CommonApi.filter(s.list("stations"), "lineId", Backend.str(schedule, "lineId"))) {
                stations.add(st);
            }
            out.add("stationVos", stations);
            if (stations.size() > 0) {
                out.add("onStationId", stations.get(0).getAsJsonObject().get("id"));
                out.add("onStationName", stations.get(0).getAsJsonObject().get("stationName"));
            }
        }
        return out;
    }

    /** The reward offer of the passenger's company, off (paySwitch 0) where it has none. */
    static JsonObject rewardSetting(Store s, JsonObject p) {
        JsonObject setting = s.find("rewardSettings", "companyId", Backend.str(p, "companyId"));
        if (setting != null) {
            return setting;
        }
        JsonObject off = new JsonObject();
        JsonObject receive = new JsonObject();
        receive.addProperty("paySwitch", 0);
        off.add("receiveRewardSetting", receive);
        off.add("totalRewardList", new JsonArray());
        return off;
    }
}
