package com.milavo.xiaojian.entity;

/**
 * 通用结果实体
 */
public class CommonBean {

    private String code;

    public String getCode() {
        return code;
    }
}
