package com.garvoza.pinche.entity;

import com.evterel.component.result.EmResult;

/**
 * Answer of line/isIdcard/{id}: object is "true" when the line needs named passengers.
 */
public class CarpoolIsAuthBean extends EmResult {
    private String object;

    public String getObject() {
        return object;
    }
}
