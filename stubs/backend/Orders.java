// Stand-in backend: the orders of every service in one store (kind "orders"), and the admin paths that move
// an order on as a driver would (stamping its arriveTime when the driver reaches the passenger), publishing each
// change to the passenger's MQTT topic (passenger/<id>) on the broker at 127.0.0.1 (port: system property
// trip.mqtt.port, default 1883).
package backend;

import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

public final class Orders {

    private static MqttClient client;

    private Orders() {
    }

    static void register(Backend b) {
        // ?orderId=&status= : the order's new status, pushed to its passenger.
        b.on("GET", "/admin/order/status", r -> {
            JsonObject order = find(b.store, r.num("orderId"));
            if (r.num("status") == arrived(order) && order.get("status").getAsLong() != r.num("status")) {
                order.addProperty("arriveTime", System.currentTimeMillis() / 1000);
            }
            order.addProperty("status", r.num("status"));
            JsonObject msg = message("status", order);
            msg.addProperty("status", r.num("status"));
            publish(order, msg);
            return order;
        });
        // ?orderId=&lat=&lng=&bearing= : the driver's place, kept on the order and pushed to its passenger.
        b.on("GET", "/admin/order/driver", r -> {
            JsonObject order = find(b.store, r.num("orderId"));
            order.addProperty("driverLat", r.dbl("lat"));
            order.addProperty("driverLng", r.dbl("lng"));
            JsonObject msg = message("loc", order);
            msg.addProperty("lat", r.dbl("lat"));
            msg.addProperty("lng", r.dbl("lng"));
            msg.addProperty("bearing", r.dbl("bearing"));
            publish(order, msg);
            return order;
        });
    }

    /** Stores a new order of the service for the passenger; its id is also its orderId. */
    public static JsonObject create(Store s, String serviceType, JsonObject passenger, JsonObject order) {
        order.addProperty("serviceType", serviceType);
        order.add("passengerId", passenger == null ? null : passenger.get("id"));
        if (!order.has("status")) {
            order.addProperty("status", 1);
        }
        s.add("orders", order);
        order.add("orderId", order.get("id"));
        return order;
    }

    /**
     * The status at which the driver has reached the passenger, for the services whose orders time the passenger's
     * wait from their arriveTime (in seconds): carpool 20, bus 8; else -1.
     */
    private static int arrived(JsonObject order) {
        switch (String.valueOf(Backend.str(order, "serviceType"))) {
            case "carpool":
                return 20;
            case "country":
                return 8;
            default:
                return -1;
        }
    }

    public static JsonObject find(Store s, long orderId) {
        JsonObject order = s.find("orders", "id", orderId);
        if (order == null) {
            throw new Backend.Fail(40004, "订单不存在");
        }
        return order;
    }

    private static JsonObject message(String type, JsonObject order) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        msg.add("orderId", order.get("id"));
        msg.add("serviceType", order.get("serviceType"));
        return msg;
    }

    /** Publishes the message to the order's passenger; without a broker the change is only stored. */
    static synchronized void publish(JsonObject order, JsonObject msg) {
        try {
            if (client == null || !client.isConnected()) {
                client = new MqttClient("tcp://127.0.0.1:" + System.getProperty("trip.mqtt.port", "1883"),
                        "backend-" + System.nanoTime(), new MemoryPersistence());
                client.connect();
            }
            MqttMessage m = new MqttMessage(msg.toString().getBytes(StandardCharsets.UTF_8));
            m.setQos(1);
            client.publish("passenger/" + Backend.str(order, "passengerId"), m);
        } catch (Exception e) {
            System.out.println("push not sent (" + e + "): " + msg);
        }
    }
}
