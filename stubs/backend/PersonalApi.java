// Stand-in backend: the personal centre: the passenger's orders of every service (and the cancelled
// ones), their coupons, the unread notice count, real-name verification, and the image storage's upload
// token and upload (POST / on the image host: multipart token + file, answering {key, hash} as the storage
// does; the bytes are kept in kind "uploads"). Passenger info and rename are LoginApi's.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

final class PersonalApi {

    private PersonalApi() {
    }

    static void register(Backend b) throws Exception {
        Store s = b.store;
        b.store.merge("backend/seed_personal.json");
        b.on("GET", "/api/v1/public/orders", r -> page(orders(s, CommonApi.passenger(r), false), r));
        b.on("GET", "/api/v1/public/orderCancelsList", r -> page(orders(s, CommonApi.passenger(r), true), r));
        b.on("GET", "/api/v1/public/sales/coupon/list", r -> page(coupons(s, CommonApi.passenger(r), r.str("serviceType")), r));
        b.on("GET", "/api/v1/public/notice/passenger/unread", r -> unread(s, CommonApi.passenger(r)));
        b.on("GET", "/api/v1/public/qny_token", r -> token(s, CommonApi.passenger(r)));
        b.on("POST", "/", r -> new Backend.Raw(upload(s, r)));
        b.on("POST", "/api/v1/public/passenger_authentication/save", r -> confirm(s, r));
        b.on("GET", "/api/v1/public/passenger_authentication/get/{passengerId}",
                r -> s.find("authentications", "passengerId", r.str("passengerId")));
    }

    /** The status at which an order of the service counts as cancelled. */
    static int cancelStatus(String serviceType) {
        switch (String.valueOf(serviceType)) {
            case "country":
                return 30;
            case "cityline":
                return 35;
            default:
                return 45;
        }
    }

    /** The passenger's orders, cancelled or not, newest first, in the order-history row's shape. */
    static List<JsonObject> orders(Store s, JsonObject p, boolean cancelled) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : CommonApi.filter(s.list("orders"), "passengerId", Backend.str(p, "id"))) {
            if ((o.get("status").getAsInt() == cancelStatus(Backend.str(o, "serviceType"))) == cancelled) {
                out.add(0, row(o));
            }
        }
        return out;
    }

    /**
     * The fields an order-history row reads, where the stored order holds them in that form; the booking time
     * (stored in seconds, as the app's create requests send it) in milliseconds, as the row formats it.
     */
    static JsonObject row(JsonObject o) {
        JsonObject row = CommonApi.pick(o, "id", "orderId", "serviceType", "orderType", "status", "driverName",
                "orderAddressVos");
        for (String n : new String[]{"orderNo", "bookTime", "created", "refundMoney"}) {
            if (o.has(n) && o.get(n).isJsonPrimitive() && o.get(n).getAsString().matches("\\d+(\\.\\d+)?")) {
                row.add(n, o.get(n));
            }
        }
        if (row.has("bookTime")) {
            row.addProperty("bookTime", row.get("bookTime").getAsLong() * 1000);
        }
        if (!row.has("orderNo")) {
            row.add("orderNo", o.get("id"));
        }
        JsonElement fee = o.has("orderFeesVo") ? o.get("orderFeesVo") : o.get("orderFee");
        if (fee != null && fee.isJsonObject()) {
            row.add("orderFeesVo", fee);
        }
        return row;
    }

    /** The coupons granted to the passenger, those of one service when serviceType is given. */
    static List<JsonObject> coupons(Store s, JsonObject p, String serviceType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : CommonApi.filter(s.list("records"), "passengerId", Backend.str(p, "id"))) {
            for (JsonElement id : record.getAsJsonArray("couponIds")) {
                JsonObject c = s.find("coupons", "id", id.getAsString());
                if (serviceType == null || serviceType.equals(Backend.str(c, "serviceType"))) {
                    JsonObject bean = CommonApi.pick(c, "id", "name", "serviceType");
                    bean.add("couponRuleId", c.get("id"));
                    bean.add("deductible", c.get("money"));
                    bean.add("passengerId", p.get("id"));
                    out.add(bean);
                }
            }
        }
        return out;
    }

    static List<JsonObject> page(List<JsonObject> all, Backend.Req r) {
        int size = r.str("size") == null ? 10 : (int) r.num("size");
        int from = Math.max(0, (int) (r.str("page") == null ? 0 : (r.num("page") - 1) * size));
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    /** The notices of the passenger's company that they have not read. */
    static int unread(Store s, JsonObject p) {
        JsonArray read = p.has("readNotices") ? p.getAsJsonArray("readNotices") : new JsonArray();
        int n = 0;
        for (JsonObject notice : CommonApi.filter(s.list("notices"), "companyId", Backend.str(p, "companyId"))) {
            if (!read.contains(notice.get("id"))) {
                n++;
            }
        }
        return n;
    }

    /** A new upload token for the passenger. */
    static String token(Store s, JsonObject p) {
        JsonObject t = new JsonObject();
        t.addProperty("token", UUID.randomUUID().toString());
        t.add("passengerId", p.get("id"));
        s.add("uploadTokens", t);
        return Backend.str(t, "token");
    }

    /** Keeps the multipart "file" sent with an issued "token", under a new key. */
    static Object upload(Store s, Backend.Req r) throws Exception {
        String type = r.headers.getOrDefault("content-type", "");
        String token = null;
        byte[] file = null;
        String boundary = "--" + type.replaceFirst(".*boundary=", "");
        // ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged.
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            if (head.contains("name=\"token\"")) {
                token = content;
            } else if (head.contains("name=\"file\"")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        JsonObject issued = token == null ? null : s.find("uploadTokens", "token", token);
        if (issued == null || file == null || file.length == 0) {
            JsonObject error = new JsonObject();
            error.addProperty("error", issued == null ? "bad token" : "no file");
            return error;
        }
        JsonObject stored = new JsonObject();
        stored.add("passengerId", issued.get("passengerId"));
        stored.addProperty("hash", Base64.getUrlEncoder().withoutPadding()
                .encodeToString(MessageDigest.getInstance("SHA-1").digest(file)));
        stored.addProperty("data", Base64.getEncoder().encodeToString(file));
        s.add("uploads", stored);
        stored.addProperty("key", "upload/" + Backend.str(stored, "id"));
        return CommonApi.pick(stored, "key", "hash");
    }

    /** Records the passenger's real name, ID number and the keys of both stored ID-card photos. */
    static Object confirm(Store s, Backend.Req r) {
        JsonObject p = s.find("passengers", "id", r.str("passengerId"));
        if (p == null) {
            throw new Backend.Fail(10006, "乘客不存在");
        }
        for (String photo : new String[]{"idCardFont", "idCardBack"}) {
            JsonObject stored = s.find("uploads", "key", r.str(photo));
            if (stored == null || !Backend.str(stored, "passengerId").equals(Backend.str(p, "id"))) {
                throw new Backend.Fail(10008, "请上传身份证照片");
            }
        }
        if (r.str("name") == null || r.str("name").isEmpty() || r.str("idCard") == null
                || !r.str("idCard").matches("\\d{17}[\\dXx]")) {
            throw new Backend.Fail(10009, "姓名或身份证号码有误");
        }
        JsonObject record = new JsonObject();
        record.add("passengerId", p.get("id"));
        for (String n : new String[]{"name", "idCard", "idCardFont", "idCardBack"}) {
            record.addProperty(n, r.str(n));
        }
        s.add("authentications", record);
        p.addProperty("realNameStatus", 1);
        return null;
    }
}
