package com.evterel.component.result;

/**
 * A server reply without typed data: code 1 means success, message says why otherwise.
 */
public class EmResult {

    public int code;

    public String message;

    public int getCode() {
        return code;
    }
}
