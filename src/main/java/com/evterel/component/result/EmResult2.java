package com.evterel.component.result;

/**
 * A server reply carrying data: code 1 means success, message says why otherwise.
 */
public class EmResult2<T> {

    public int code;

    public String message;

    public T data;
}
