package com.evterel.component.entity;

/**
 * One client connected to the push broker under the asked topic.
 */
public class MqttResult {
    public String clientId;
}
