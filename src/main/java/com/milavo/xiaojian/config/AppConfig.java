/*
 * Fixed identifier strings; the courier screens send COURIER_ID with their presenter requests.
 */
package com.milavo.xiaojian.config;

public class AppConfig {
    public static final String COURIER_ID = "12345681";
    public static final String USER_ID = "2";
}
