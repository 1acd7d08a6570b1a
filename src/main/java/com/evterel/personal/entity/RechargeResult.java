package com.evterel.personal.entity;

import com.evterel.component.result.EmResult;

/**
 * The reply to a recharge (recharge). No caller reads its data yet.
 */
public class RechargeResult extends EmResult {
}
