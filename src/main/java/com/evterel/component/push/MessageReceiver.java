/*
 * Turns push payloads into observer callbacks. MqttManager calls onMessage on the MQTT client's
 * thread, and onMessage posts the text to the main looper, so parsing and every callback run on
 * the main thread. dispatch parses the JSON and branches on "type". A "status" message goes to
 * every observer and is then broadcast to this app's own package. A "loc" message goes only to the
 * observers. Any other type, or a missing one, is dropped without a log.
 */
package com.evterel.component.push;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evterel.component.app.XApp;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the push messages from MqttManager and hands them, on the main thread, to the observers.
 * A message is JSON: {"type": "status", "orderId", "status", "serviceType"} for an order status
 * change, which is also broadcast as "com.evterel.component.MSG_ORDER_STATUS_CHANGE" (extras
 * serviceType, orderId, status), or {"type": "loc", "orderId", "lat", "lng", "bearing",
 * "serviceType"} for the driver's position.
 */
public class MessageReceiver {

    /**
     * Intent action of the status broadcast; receivers match on this exact string, so changing it
     * breaks them.
     */
    public static final String MSG_ORDER_STATUS_CHANGE = "com.evterel.component.MSG_ORDER_STATUS_CHANGE";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final MessageReceiver instance = new MessageReceiver();

    /**
     * Registered observers in the order they were added; addObserver keeps each one at most once,
     * so a callback never fires twice for one observer.
     */
    private final List<OrderChangeObserver> observers = new ArrayList<>();

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MessageReceiver getInstance() {
        return instance;
    }

    public void addObserver(OrderChangeObserver observer) {
        // A second add of an observer that is already registered (by equals) changes nothing.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deleteObserver(OrderChangeObserver observer) {
        observers.remove(observer);
    }

    /**
     * Called on the MQTT client's thread with a message's text.
     */
    void onMessage(String payload) {
        // Only queues the work, so the MQTT thread returns at once; the payload is parsed later on
        // the main thread.
        handler.post(() -> dispatch(payload));
    }

    private void dispatch(String payload) {
        JsonObject msg;
        try {
            // Text that is not JSON, or is JSON but not an object, throws here; it is logged and
            // dropped.
            msg = new JsonParser().parse(payload).getAsJsonObject();
        } catch (Exception e) {
            Log.e("MessageReceiver", "bad push message: " + payload);
            return;
        }
        // Absent fields default: type "" matches neither branch, orderId becomes 0 and serviceType
        // becomes "".
        String type = msg.has("type") ? msg.get("type").getAsString() : "";
        long orderId = msg.has("orderId") ? msg.get("orderId").getAsLong() : 0;
        String serviceType = msg.has("serviceType") ? msg.get("serviceType").getAsString() : "";
        if ("status".equals(type)) {
            int status;
            try {
                // A missing "status" gives null from get, and the call on it throws, so the
                // message is logged and dropped before any observer hears it.
                status = msg.get("status").getAsInt();
            } catch (Exception e) {
                Log.e("MessageReceiver", "bad push message: " + payload);
                return;
            }
            // Iterates over a copy, so an observer may add or delete observers inside its callback
            // without breaking the loop.
            for (OrderChangeObserver observer : new ArrayList<>(observers)) {
                observer.onOrderStatusChange(orderId, status, serviceType);
            }
            Intent intent = new Intent(MSG_ORDER_STATUS_CHANGE);
            // Restricting the intent to this app's package keeps other apps from receiving the
            // order status.
            intent.setPackage(XApp.getInstance().getPackageName());
            intent.putExtra("serviceType", serviceType);
            intent.putExtra("orderId", orderId);
            intent.putExtra("status", status);
            XApp.getInstance().sendBroadcast(intent, EmUtil.getBroadCastPermission());
        } else if ("loc".equals(type)) {
            double lat;
            double lng;
            try {
                lat = msg.get("lat").getAsDouble();
                lng = msg.get("lng").getAsDouble();
            } catch (Exception e) {
                Log.e("MessageReceiver", "bad push message: " + payload);
                return;
            }
            // Bearing is optional and defaults to 0; lat and lng are required, and the try above
            // drops the message if either is missing.
            float bearing = msg.has("bearing") ? msg.get("bearing").getAsFloat() : 0;
            for (OrderChangeObserver observer : new ArrayList<>(observers)) {
                observer.onDriverLocChange(orderId, lat, lng, bearing, serviceType);
            }
        }
    }
}
