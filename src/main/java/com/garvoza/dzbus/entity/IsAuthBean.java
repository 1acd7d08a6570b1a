package com.garvoza.dzbus.entity;

import com.evterel.component.result.EmResult;

/**
 * Answer of line/isIdcard/{id}: object is "true" when the line needs named passengers.
 */
public class IsAuthBean extends EmResult {
    private String object;

    public String getObject() {
        return object;
    }
}
