package com.torroNia.trip.trip.trip;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torroNia.trip.trip.trip";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "V1.3.12";
  public static final String H5_HOST = "https://h5.tripservice.example/";
  public static final String HOST = "http://api.tripservice.example/";
  public static final String IMG_SERVER = "http://cdn.tripservice.example/";
  public static final String MQTT_HOST = "tcp://203.0.113.9:1883";
  public static final String MQTT_PSW = "YOUR_MQTT_PASSWORD";
  public static final String MQTT_USER_NAME = "admin";
}
