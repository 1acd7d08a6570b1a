package com.evterel.personal.entity;

import com.evterel.component.result.EmResult;

/**
 * The upload token for image storage (getQiNiuYunToken). No caller reads its data yet.
 */
public class QiNiuYunTokenResult extends EmResult {
}
