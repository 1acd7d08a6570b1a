/*
 * Generic reply: Gson fills code and info; callers compare code with "success".
 */
package com.milavo.xiaojian.entity;

/**
 * 通用结果实体
 */
public class CommonBean {

    private String code;
    private String info;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
