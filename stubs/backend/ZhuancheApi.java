// Stand-in backend: the special car endpoints: the business types and vehicle models of a company, the
// estimate from a model's rates over the route's distance and time (less the best or the chosen coupon the
// passenger holds), the order (create, read), the notice for the passenger and a driver's record. A read order
// gets its driver once accepted (status 10: the nearest free special-car driver of the company) and its fare
// once arrived (status 30: the same rates over the order's distance and time). Rates, business types, the
// drivers' cars and the notices come from backend/seed_zhuanche.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class ZhuancheApi {

    private ZhuancheApi() {
    }

    static void register(Backend b) throws Exception {
        Store s = b.store;
        s.merge("backend/seed_zhuanche.json");
        b.on("GET", "/api/v1/special/passenger/status", r -> notice(s, CommonApi.passenger(r)));
        b.on("GET", "/api/v1/special/passenger/business", r -> businesses(s, r.str("companyId")));
        b.on("GET", "/api/v1/special/passenger/budget", r -> budget(s, r.passenger(), model(s, r.str("modelId"), r.str("businessId")),
                r.dbl("distance"), r.num("time"), r.num("couponId")));
        b.on("POST", "/api/v1/special/passenger/order", r -> create(s, CommonApi.passenger(r), r));
        b.on("GET", "/api/v1/special/passenger/order/queryOne", r -> read(s, order(s, CommonApi.passenger(r), r.str("orderId"))));
        b.on("GET", "/api/v1/public/driver/get/{id}", r -> driverInfo(s, r.str("id")));
    }

    /** The notice of the passenger's company for passengers of their sex, else "". */
    static String notice(Store s, JsonObject p) {
        for (JsonObject n : CommonApi.filter(s.list("specialNotices"), "companyId", Backend.str(p, "companyId"))) {
            if (Backend.str(n, "sex").equals(Backend.str(p, "sex"))) {
                return Backend.str(n, "text");
            }
        }
        return "";
    }

    /** The company's business types, each with its vehicle models (without their rates). */
    static JsonObject businesses(Store s, String companyId) {
        JsonArray list = new JsonArray();
        for (JsonObject business : CommonApi.filter(s.list("specialBusinesses"), "companyId", companyId)) {
            JsonObject vo = CommonApi.pick(business, "businessId", "businessName", "isBook", "logo");
            JsonArray models = new JsonArray();
            for (JsonObject m : CommonApi.filter(s.list("vehicleModels"), "businessId", Backend.str(business, "businessId"))) {
                models.add(CommonApi.pick(m, "modelId", "businessId", "companyId", "modelName", "modelPicture", "vehicleRemark"));
            }
            vo.add("businessVehicleModelVos", models);
            list.add(vo);
        }
        JsonObject out = new JsonObject();
        out.add("companyBusinessVos", list);
        return out;
    }

    static JsonObject model(Store s, String modelId, String businessId) {
        JsonObject m = s.find("vehicleModels", "modelId", modelId);
        if (m == null || !Backend.str(m, "businessId").equals(businessId)) {
            throw new Backend.Fail(10014, "车型不存在");
        }
        return m;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double price(JsonObject m, double km, long minutes) {
        return round(OrderApi.num(m, "startFee") + Math.max(0, km - OrderApi.num(m, "startKm")) * OrderApi.num(m, "kmFee")
                + minutes * OrderApi.num(m, "minuteFee"));
    }

    /** The special-car coupons of the model's company that the passenger received and has not used on a live order. */
    static List<JsonObject> coupons(Store s, JsonObject p, JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        if (p == null) {
            return out;
        }
        for (JsonObject record : CommonApi.filter(s.list("records"), "passengerId", Backend.str(p, "id"))) {
            for (JsonElement id : record.getAsJsonArray("couponIds")) {
                JsonObject c = s.find("coupons", "id", id.getAsString());
                if (c != null && "special".equals(Backend.str(c, "serviceType"))
                        && Backend.str(c, "companyId").equals(Backend.str(m, "companyId")) && !used(s, p, c)) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    private static boolean used(Store s, JsonObject p, JsonObject coupon) {
        for (JsonObject o : CommonApi.filter(s.list("orders"), "passengerId", Backend.str(p, "id"))) {
            if (Backend.str(coupon, "id").equals(Backend.str(o, "couponId")) && OrderApi.num(o, "status") != 45) {
                return true;
            }
        }
        return false;
    }

    /** The chosen coupon when the passenger holds it, the largest one when none was chosen, else null. */
    static JsonObject coupon(Store s, JsonObject p, JsonObject m, long couponId) {
        JsonObject best = null;
        for (JsonObject c : coupons(s, p, m)) {
            if (couponId != 0 ? OrderApi.num(c, "id") == couponId : best == null || OrderApi.num(c, "money") > OrderApi.num(best, "money")) {
                best = c;
            }
        }
        return best;
    }

    /** The estimate (BudgetBean) with its fee detail (FeeDetailBean). */
    static JsonObject budget(Store s, JsonObject p, JsonObject m, double km, long minutes, long couponId) {
        double total = price(m, km, minutes);
        JsonObject c = coupon(s, p, m, couponId);
        double couponFee = c == null ? 0 : Math.min(OrderApi.num(c, "money"), total);
        JsonObject detail = new JsonObject();
        detail.addProperty("budgetFee", String.format("%.2f", round(total - couponFee)));
        detail.add("chargingId", m.get("modelId"));
        detail.add("modelName", m.get("modelName"));
        detail.addProperty("remark", String.format("按%.2f公里、%d分钟预估，实际费用以行程结束时为准", km, minutes));
        JsonArray fees = new JsonArray();
        fees.add(fee("起步价(含" + (long) OrderApi.num(m, "startKm") + "公里)", OrderApi.num(m, "startFee")));
        fees.add(fee(String.format("里程费(%.2f公里)", km), Math.max(0, km - OrderApi.num(m, "startKm")) * OrderApi.num(m, "kmFee")));
        fees.add(fee("时长费(" + minutes + "分钟)", minutes * OrderApi.num(m, "minuteFee")));
        detail.add("feeDetail", fees);
        JsonArray couponRows = new JsonArray();
        if (c != null) {
            JsonObject row = new JsonObject();
            row.add("key", c.get("name"));
            row.addProperty("value", String.format("%.2f", couponFee));
            couponRows.add(row);
        }
        detail.add("couponFee", couponRows);
        JsonObject out = new JsonObject();
        out.addProperty("budgetFee", round(total - couponFee));
        out.addProperty("couponId", c == null ? 0 : (long) OrderApi.num(c, "id"));
        out.addProperty("couponFee", couponFee);
        out.add("prepayment", s.find("specialBusinesses", "businessId", Backend.str(m, "businessId")).get("prepayment"));
        out.add("feeDetail", detail);
        return out;
    }

    private static JsonObject fee(String title, double money) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("fee", String.format("%.2f", round(money)));
        return o;
    }

    /** Creates the passenger's order from the estimate; one open special-car order at a time. */
    static long create(Store s, JsonObject p, Backend.Req r) {
        for (JsonObject o : CommonApi.filter(s.list("orders"), "passengerId", Backend.str(p, "id"))) {
            if ("special".equals(Backend.str(o, "serviceType")) && OrderApi.num(o, "status") < 30) {
                throw new Backend.Fail(10015, "您有未完成的专车订单");
            }
        }
        JsonObject m = model(s, r.str("modelId"), r.str("businessId"));
        JsonObject c = r.num("couponId") == 0 ? null : coupon(s, p, m, r.num("couponId"));
        if (r.num("couponId") != 0 && c == null) {
            throw new Backend.Fail(10016, "优惠券不可用");
        }
        JsonArray route = JsonParser.parseString(r.str("orderAddress")).getAsJsonArray();
        if (route.size() < 2) {
            throw new Backend.Fail(10017, "请选择起点和终点");
        }
        JsonObject order = new JsonObject();
        for (String f : new String[]{"passengerName", "passengerPhone", "orderLocation", "mac", "imei", "imsi"}) {
            order.addProperty(f, r.str(f));
        }
        for (String f : new String[]{"bookTime", "businessId", "companyId", "modelId", "couponId", "time"}) {
            order.addProperty(f, r.num(f));
        }
        order.addProperty("distance", r.dbl("distance"));
        order.addProperty("prepayment", Boolean.parseBoolean(r.str("prepayment")));
        order.addProperty("paid", false);
        order.addProperty("driverId", 0);
        order.add("orderAddressVos", route);
        JsonObject fee = new JsonObject();
        fee.addProperty("budgetFee", r.dbl("budgetFee"));
        fee.addProperty("couponFee", c == null ? 0 : r.dbl("couponFee"));
        fee.addProperty("totalFee", 0);
        fee.addProperty("shouldPay", r.dbl("budgetFee"));
        order.add("orderFee", fee);
        Orders.create(s, "special", p, order);
        // Digits only: the running-orders list is read with a numeric orderNo (QuanoraBaseOrder).
        order.addProperty("orderNo", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + Backend.str(order, "id"));
        return order.get("id").getAsLong();
    }

    static JsonObject order(Store s, JsonObject p, String orderId) {
        JsonObject o = s.find("orders", "id", orderId);
        if (o == null || !"special".equals(Backend.str(o, "serviceType"))
                || !Backend.str(p, "id").equals(Backend.str(o, "passengerId"))) {
            throw new Backend.Fail(40004, "订单不存在");
        }
        return o;
    }

    /** The order as the app reads it, with the driver who accepted it and, once arrived, its fare. */
    static JsonObject read(Store s, JsonObject o) {
        int status = (int) OrderApi.num(o, "status");
        if (status >= 10 && status != 45 && OrderApi.num(o, "driverId") == 0) {
            assign(s, o);
        }
        JsonObject fee = o.getAsJsonObject("orderFee");
        if (status >= 30 && status != 45 && OrderApi.num(fee, "totalFee") == 0) {
            double total = price(s.find("vehicleModels", "modelId", Backend.str(o, "modelId")), OrderApi.num(o, "distance"),
                    (long) OrderApi.num(o, "time"));
            fee.addProperty("totalFee", total);
            fee.addProperty("shouldPay", round(Math.max(0, total - OrderApi.num(fee, "couponFee") - OrderApi.num(o, "payMoney"))));
        }
        return o;
    }

    /** Gives the order the nearest special-car driver of its company who drives no other live order. */
    private static void assign(Store s, JsonObject o) {
        JsonObject start = o.getAsJsonArray("orderAddressVos").get(0).getAsJsonObject();
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonObject d : CommonApi.filter(s.list("drivers"), "companyId", Backend.str(o, "companyId"))) {
            double dist = Math.hypot(OrderApi.num(d, "lat") - OrderApi.num(start, "latitude"),
                    OrderApi.num(d, "lng") - OrderApi.num(start, "longitude"));
            if ("special".equals(Backend.str(d, "business")) && !busy(s, d) && dist < best) {
                nearest = d;
                best = dist;
            }
        }
        if (nearest == null) {
            return;
        }
        JsonObject car = s.find("driverCars", "driverId", Backend.str(nearest, "id"));
        o.add("driverId", nearest.get("id"));
        o.add("driverPhone", nearest.get("phone"));
        o.add("driverNickName", nearest.get("name"));
        JsonObject driverVo = new JsonObject();
        driverVo.add("portraitPath", car == null ? null : car.get("portraitPath"));
        driverVo.addProperty("star", car == null ? 5 : OrderApi.num(car, "star"));
        o.add("driverVo", driverVo);
        JsonObject vehicleVo = car == null ? new JsonObject() : CommonApi.pick(car, "photo", "brand", "model", "vehicleColor");
        vehicleVo.add("vehicleNo", nearest.get("carNumber"));
        o.add("vehicleVo", vehicleVo);
    }

    private static boolean busy(Store s, JsonObject driver) {
        for (JsonObject o : CommonApi.filter(s.list("orders"), "driverId", Backend.str(driver, "id"))) {
            if (OrderApi.num(o, "status") >= 10 && OrderApi.num(o, "status") < 30) {
                return true;
            }
        }
        return false;
    }

    /** A driver's record as the ride screens show it. */
    static JsonObject driverInfo(Store s, String driverId) {
        JsonObject d = OrderApi.driver(s, driverId);
        JsonObject car = s.find("driverCars", "driverId", driverId);
        JsonObject out = CommonApi.pick(d, "id", "name", "phone", "carNumber");
        out.addProperty("driverStar", car == null ? 5 : OrderApi.num(car, "star"));
        out.add("driverPhoto", car == null ? null : car.get("portraitPath"));
        return out;
    }
}
