package com.evterel.personal.entity;

import com.evterel.component.result.EmResult;

/**
 * The recharge amounts on offer (rechargeConfigure). No caller reads its data yet.
 */
public class RechargeConfig extends EmResult {
}
