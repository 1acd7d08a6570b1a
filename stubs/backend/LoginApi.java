// Stand-in backend: the passenger's login (image captcha, SMS code, login by phone), token refresh,
// the passenger's profile and the rewards (new-passenger coupons) granted to them. The SMS code is
// "sent" by printing it and keeping it readable at GET /admin/sms?phone=..., the captcha's code at
// GET /admin/captcha?random=... (the latest one without random).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

final class LoginApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginApi() {
    }

    static void register(Backend b) {
        Store s = b.store;
        b.on("GET", "/api/v1/public/app/captcha/code/{random}", r -> new Backend.Raw(CommonApi.png(captcha(s, r.str("random")), 120, 48)));
        b.on("POST", "/api/v1/public/app/captcha/send_sms", r -> sendSms(s, r.secret("phone"), r.secret("code"), r.secret("random")));
        b.on("POST", "/api/v1/public/login/passenger/login", r -> login(s, r));
        b.on("POST", "/api/v1/public/refresh_token", r -> refreshToken(CommonApi.passenger(r)));
        b.on("GET", "/api/v1/public/info/passenger/{passengerId}", r -> info(byId(s, r.str("passengerId"))));
        b.on("POST", "/api/v1/public/app/passenger", r -> update(byId(s, r.str("id")), r));
        b.on("GET", "/api/v1/public/sales/coupon/new_coupons", r -> {
            JsonObject granted = grant(s, CommonApi.passenger(r));
            return granted == null ? Collections.emptyList() : Collections.singletonList(granted);
        });
        b.on("GET", "/admin/sms", r -> Backend.str(found(s.find("sms", "phone", r.str("phone"))), "code"));
        b.on("GET", "/admin/captcha", r -> {
            List<JsonObject> all = s.list("captchas");
            return Backend.str(found(r.str("random") == null && !all.isEmpty() ? all.get(all.size() - 1)
                    : s.find("captchas", "random", r.str("random"))), "code");
        });
    }

    private static JsonObject found(JsonObject o) {
        if (o == null) {
            throw new Backend.Fail(10006, "不存在");
        }
        return o;
    }

    private static JsonObject byId(Store s, String passengerId) {
        return found(s.find("passengers", "id", passengerId));
    }

    /** A new four-digit code kept for the captcha id. */
    static String captcha(Store s, String random) {
        JsonObject c = new JsonObject();
        c.addProperty("random", random);
        c.addProperty("code", String.format("%04d", RANDOM.nextInt(10000)));
        s.add("captchas", c);
        return Backend.str(c, "code");
    }

    /** Checks (and uses up) the captcha, then "sends" a six-digit SMS code to the phone. */
    static Object sendSms(Store s, String phone, String code, String random) {
        JsonObject captcha = s.find("captchas", "random", random);
        if (captcha != null) {
            s.remove("captchas", captcha);
        }
        if (captcha == null || !Backend.str(captcha, "code").equals(code)) {
            throw new Backend.Fail(10001, "图形验证码错误");
        }
        JsonObject old = s.find("sms", "phone", phone);
        if (old != null) {
            s.remove("sms", old);
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("random", random);
        sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        s.add("sms", sms);
        System.out.println("SMS to " + phone + ": " + Backend.str(sms, "code"));
        return null;
    }

    /** Checks the SMS code, then finds or creates the passenger of the phone and opens a session. */
    static JsonObject login(Store s, Backend.Req r) {
        String phone = r.secret("phone");
        JsonObject sms = s.find("sms", "phone", phone);
        if (sms == null || !Backend.str(sms, "code").equals(r.secret("smsCode"))
                || !Backend.str(sms, "random").equals(r.secret("random"))) {
            throw new Backend.Fail(10002, "短信验证码错误");
        }
        s.remove("sms", sms);
        JsonObject p = s.find("passengers", "phone", phone);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("phone", phone);
            p.addProperty("name", "");
            p.addProperty("avatar", "");
            p.addProperty("version", 1);
            p.addProperty("sex", 0);
            p.addProperty("isInvitation", 0);
            p.addProperty("realNameStatus", 0);
            p.addProperty("urgentName", "");
            p.addProperty("urgentPhone", "");
            s.add("passengers", p);
        }
        p.addProperty("companyId", Long.parseLong(r.secret("companyId")));
        p.addProperty("city", r.secret("city"));
        p.addProperty("token", UUID.randomUUID().toString());
        JsonObject consumer = CommonApi.pick(p, "id", "token", "name", "phone");
        consumer.add("recordResourceVo", grant(s, p));
        return consumer;
    }

    /** A new token; the previous one stays valid for the requests already on their way. */
    static JsonObject refreshToken(JsonObject p) {
        p.add("prevToken", p.get("token"));
        p.addProperty("token", UUID.randomUUID().toString());
        return CommonApi.pick(p, "token");
    }

    static JsonObject info(JsonObject p) {
        return CommonApi.pick(p, "id", "name", "avatar", "version", "sex", "isInvitation", "realNameStatus",
                "urgentName", "urgentPhone");
    }

    /** Changes the sent profile fields, if the sent version is the stored one. */
    static JsonObject update(JsonObject p, Backend.Req r) {
        if (r.num("version") != p.get("version").getAsLong()) {
            throw new Backend.Fail(10005, "信息已被修改，请刷新后重试");
        }
        for (String field : new String[]{"name", "urgentName", "urgentPhone", "avatar"}) {
            if (r.str(field) != null) {
                p.addProperty(field, r.str(field));
            }
        }
        if (r.str("sex") != null) {
            p.addProperty("sex", r.num("sex"));
        }
        p.addProperty("version", r.num("version") + 1);
        return info(p);
    }

    /** Grants the passenger the new-passenger coupons of their company not yet received, as one reward record. */
    static JsonObject grant(Store s, JsonObject p) {
        JsonArray ids = new JsonArray();
        for (JsonObject c : s.list("coupons")) {
            if (c.get("newcomer").getAsBoolean() && c.get("companyId").equals(p.get("companyId")) && !received(s, p, c)) {
                ids.add(c.get("id"));
            }
        }
        if (ids.size() == 0) {
            return null;
        }
        JsonObject record = new JsonObject();
        record.add("passengerId", p.get("id"));
        record.add("couponIds", ids);
        return s.add("records", record);
    }

    private static boolean received(Store s, JsonObject p, JsonObject coupon) {
        for (JsonObject record : CommonApi.filter(s.list("records"), "passengerId", Backend.str(p, "id"))) {
            if (record.getAsJsonArray("couponIds").contains(coupon.get("id"))) {
                return true;
            }
        }
        return false;
    }
}
