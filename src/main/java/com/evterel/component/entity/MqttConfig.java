package com.evterel.component.entity;

/**
 * MQTT broker settings; separate ports are kept for HTTP and TCP connections.
 */
public class MqttConfig {
    public String broker;//broker服务地址
    public int portHttp;//HTTP端口号
    public int portTcp;//TCP端口号
    public String userName;//用户名
    public String password;//密码
    public String topic;//订阅主题
}
