/*
 * Reply to saving an address: Gson fills code and info, but only code is exposed.
 */
package com.milavo.xiaojian.entity;

/**
 * 修改地址结果实体
 */
public class EditAddressBean {

    private String code;
    private String info;

    public String getCode() {
        return code;
    }
}
