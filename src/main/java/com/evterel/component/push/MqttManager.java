package com.evterel.component.push;

import com.evterel.component.Config;
import com.evterel.component.utils.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/**
 * The push connection: connects to the broker given by Config.MQTT_HOST (a full URI, or a host
 * used with Config.PORT_TCP) with Config.MQTT_USER_NAME / MQTT_PSW as client
 * "<Config.MQTT_CLIENT_ID>-push", subscribes to
 * Config.MQTT_TOPIC (again after each reconnect) and hands every message to MessageReceiver.
 */
public class MqttManager {

    private static MqttManager instance;

    private volatile MqttAsyncClient client;

    public static synchronized MqttManager getInstance() {
        if (instance == null) {
            instance = new MqttManager();
        }
        return instance;
    }

    public void creatConnect() {
        String uri = Config.MQTT_HOST.contains("://") ? Config.MQTT_HOST
                : "tcp://" + Config.MQTT_HOST + ":" + Config.PORT_TCP;
        try {
            close();
            // The server checks for the client "<MQTT_CLIENT_ID>-push"; before the topic is known a
            // generated id is used, and the check then finds no client and connects again.
            String clientId = Config.MQTT_CLIENT_ID != null ? Config.MQTT_CLIENT_ID + "-push"
                    : MqttAsyncClient.generateClientId();
            client = new MqttAsyncClient(uri, clientId, new MemoryPersistence());
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    subscribe();
                }

                @Override
                public void connectionLost(Throwable cause) {
                    Log.e("MqttManager", "connection lost: " + cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    MessageReceiver.getInstance().onMessage(new String(message.getPayload(), StandardCharsets.UTF_8));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(60);
            if (Config.MQTT_USER_NAME != null) {
                options.setUserName(Config.MQTT_USER_NAME);
            }
            if (Config.MQTT_PSW != null) {
                options.setPassword(Config.MQTT_PSW.toCharArray());
            }
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.e("MqttManager", "connected to " + uri);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e("MqttManager", "connect failed: " + exception);
                }
            });
        } catch (MqttException e) {
            Log.e("MqttManager", e.toString());
        }
    }

    private void subscribe() {
        MqttAsyncClient current = client;
        if (current == null) {
            return;
        }
        try {
            current.subscribe(Config.MQTT_TOPIC, 1);
        } catch (MqttException e) {
            Log.e("MqttManager", e.toString());
        }
    }

    private void close() {
        if (client == null) {
            return;
        }
        // Also stops a client that is still connecting, so no old client reconnects under the
        // same id. Work in flight is not waited for (the one-argument form waits up to 30 s for
        // it, on the caller's thread, which is the main one).
        try {
            client.disconnectForcibly(0, 1000);
        } catch (MqttException e) {
            Log.e("MqttManager", e.toString());
        }
        try {
            client.close();
        } catch (MqttException e) {
            Log.e("MqttManager", e.toString());
        }
        client = null;
    }

    /**
     * Ends the connection (logout, leaving home, or a lost subscription).
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }
}
