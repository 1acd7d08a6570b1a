// Stand-in backend: the endpoints of the app's start, home screen and city choice: the company
// serving a location, the cities and business tiles with service, adverts, pay channels, the push
// (MQTT) settings, the images these name, and the H5 host's page.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class CommonApi {

    private CommonApi() {
    }

    static void register(Backend b) {
        Store s = b.store;
        b.on("GET", "/api/v1/public/system/company/enclosure", r -> pick(company(s, r.secret("lat"), r.secret("lng"),
                r.secret("adcode"), r.secret("citycode")), "id", "companyName", "telephone", "isDispatch"));
        b.on("GET", "/api/v1/public/country/newCountrylist", r -> cities(s));
        b.on("GET", "/api/v1/public/country/listCompanyIdNotIn", r -> tiles(s, r.str("cityCode")));
        b.on("GET", "/api/v1/public/system/passenger/company_service", r -> byId(s, r.secret("companyId")).get("business"));
        b.on("GET", "/api/v1/public/sales/advertisement/app/list", r -> filter(s.list("adverts"), "companyId", r.secret("companyId")));
        b.on("GET", "/api/v1/public/system/config/payment", r -> byId(s, Backend.str(passenger(r), "companyId")).get("payment"));
        b.on("GET", "/api/v1/public/topic/passenger_mqtt_config", r -> mqttConfig(passenger(r)));
        b.on("GET", "/api/v1/public/topic/mqtt_client", r -> clientId(passenger(r)));
        // The broker's client query answers 0 for success.
        b.on("GET", "/api/v2/clients/{client}", r -> new Backend.Raw(Backend.result(0, "成功", clients(s, r.str("client")))));
        b.on("GET", "/images/{name}", r -> new Backend.Raw(png(r.str("name"), 320, 160)));
        // The H5 host's pages (agreements, notes): the part after '#' never reaches a server, so one page serves them all.
        b.on("GET", "/h5/", r -> new Backend.Raw(Store.read("backend/h5.txt"), "text/html;charset=UTF-8"));
    }

    /** The passenger of the request's token; a request without one fails. */
    static JsonObject passenger(Backend.Req r) {
        JsonObject p = r.passenger();
        if (p == null) {
            throw new Backend.Fail(10003, "请先登录");
        }
        return p;
    }

    /** The push topic on which a passenger's order messages are published. */
    static String topic(JsonObject passenger) {
        return "passenger/" + Backend.str(passenger, "id");
    }

    static JsonObject pick(JsonObject o, String... names) {
        JsonObject out = new JsonObject();
        for (String n : names) {
            if (o.has(n)) {
                out.add(n, o.get(n));
            }
        }
        return out;
    }

    static List<JsonObject> filter(List<JsonObject> list, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (value != null && value.equals(Backend.str(o, field))) {
                out.add(o);
            }
        }
        return out;
    }

    static JsonObject byId(Store s, String companyId) {
        JsonObject c = s.find("companies", "id", companyId);
        if (c == null) {
            throw new Backend.Fail(10006, "公司不存在");
        }
        return c;
    }

    /** The company whose service area holds the point, else the one of the city of the adcode or citycode. */
    static JsonObject company(Store s, String lat, String lng, String adcode, String citycode) {
        for (JsonObject c : s.list("companies")) {
            JsonArray a = c.getAsJsonArray("area");
            if (lat != null && inRange(Double.parseDouble(lat), a.get(0), a.get(2))
                    && inRange(Double.parseDouble(lng), a.get(1), a.get(3))) {
                return c;
            }
        }
        for (JsonObject city : s.list("cities")) {
            boolean sameAdcode = adcode != null && adcode.length() == 6
                    && Backend.str(city, "adcode").startsWith(adcode.substring(0, 4));
            JsonObject c = s.find("companies", "citycode", Backend.str(city, "code"));
            if ((sameAdcode || Backend.str(city, "code").equals(citycode)) && c != null) {
                return c;
            }
        }
        throw new Backend.Fail(10004, "当前城市暂未开通服务");
    }

    private static boolean inRange(double v, JsonElement min, JsonElement max) {
        return v >= min.getAsDouble() && v <= max.getAsDouble();
    }

    /** The cities that some company serves. */
    static List<JsonObject> cities(Store s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject city : s.list("cities")) {
            if (s.find("companies", "citycode", Backend.str(city, "code")) != null) {
                out.add(city);
            }
        }
        return out;
    }

    /** The business types of the companies serving the city, each once. */
    static JsonArray tiles(Store s, String cityCode) {
        JsonArray out = new JsonArray();
        for (JsonObject c : filter(s.list("companies"), "citycode", cityCode)) {
            for (JsonElement t : c.getAsJsonArray("business")) {
                if (!out.contains(t)) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    static JsonObject mqttConfig(JsonObject p) {
        JsonObject m = new JsonObject();
        m.addProperty("broker", "127.0.0.1");
        m.addProperty("portTcp", Integer.getInteger("trip.mqtt.port", 1883));
        m.addProperty("topic", topic(p));
        return m;
    }

    static String clientId(JsonObject p) {
        p.addProperty("clientId", "passenger_" + Backend.str(p, "id"));
        return Backend.str(p, "clientId");
    }

    /** The clients connected under the given id: one issued by this server, while the broker is up. */
    static List<JsonObject> clients(Store s, String client) {
        List<JsonObject> out = new ArrayList<>();
        if (s.find("passengers", "clientId", client.replaceFirst("-push$", "")) != null && brokerUp()) {
            JsonObject c = new JsonObject();
            c.addProperty("clientId", client);
            out.add(c);
        }
        return out;
    }

    private static boolean brokerUp() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", Integer.getInteger("trip.mqtt.port", 1883)), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A PNG of the given size showing the text. */
    static byte[] png(String text, int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE8F0FE));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0x1A3A8A));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(h / 2, w * 3 / 2 / Math.max(1, text.length()))));
        g.drawString(text, (w - g.getFontMetrics().stringWidth(text)) / 2, h * 2 / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
