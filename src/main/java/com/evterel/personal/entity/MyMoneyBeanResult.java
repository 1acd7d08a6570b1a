package com.evterel.personal.entity;

import com.evterel.component.result.EmResult;

/**
 * The passenger's balance (finance). No caller reads its data yet.
 */
public class MyMoneyBeanResult extends EmResult {
}
