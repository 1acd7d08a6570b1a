package com.evterel.component;

import com.evterel.component.utils.EnDeCodeConstants;
import com.torroNia.trip.trip.trip.BuildConfig;

/**
 * App-wide settings. The hosts come from BuildConfig unless the system properties trip.host,
 * trip.h5host, trip.imghost, trip.flighthost or trip.mqtt point them elsewhere (runs and tests point them at this
 * machine). The MQTT values are replaced by the server's push config.
 */
public class Config {

    public static final String HOST = setting("trip.host", BuildConfig.HOST);

    public static final String H5_HOST = setting("trip.h5host", BuildConfig.H5_HOST);

    public static final String IMG_SERVER = setting("trip.imghost", BuildConfig.IMG_SERVER);

    /** The flight information service that the airport transfer asks. */
    public static final String FLIGHT_HOST = setting("trip.flighthost", "http://flightproxy.tripservice.example/");

    public static final String APP_KEY = "1";

    public static final String WX_APP_ID = "wx0a1b2c3d4e5f6a7b";

    public static final String QQ_APP_ID = "1100000001";

    public static String MQTT_HOST = setting("trip.mqtt", BuildConfig.MQTT_HOST);
    public static String MQTT_USER_NAME = BuildConfig.MQTT_USER_NAME;
    public static String MQTT_PSW = BuildConfig.MQTT_PSW;
    public static String MQTT_TOPIC;
    public static String MQTT_CLIENT_ID;
    public static int PORT_HTTP;
    public static int PORT_TCP;

    public static String getPublicKey() {
        return EnDeCodeConstants.PUBLIC_KEY;
    }

    private static String setting(String name, String def) {
        String value = System.getProperty(name);
        return value == null || value.isEmpty() ? def : value;
    }
}
