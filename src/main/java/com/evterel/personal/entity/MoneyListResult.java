package com.evterel.personal.entity;

import com.evterel.component.result.EmResult;

/**
 * One page of balance movements (flowingList). No caller reads its data yet.
 */
public class MoneyListResult extends EmResult {
}
