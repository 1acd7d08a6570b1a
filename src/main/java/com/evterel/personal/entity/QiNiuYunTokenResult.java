package com.evterel.personal.entity;

import com.evterel.component.result.EmResult;

/**
 * The upload token for image storage (getQiNiuYunToken).
 */
public class QiNiuYunTokenResult extends EmResult {

    public String data;
}
