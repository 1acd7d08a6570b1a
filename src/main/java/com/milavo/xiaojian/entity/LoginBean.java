/*
 * Holds one msg string; the field is package-private, not private.
 */
package com.milavo.xiaojian.entity;

public class LoginBean {
    String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
