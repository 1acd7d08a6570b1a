package com.milavo.fight.entity;

/**
 * Holds a single budget fee as a float amount.
 */
public class BudgetBean {
    public float budgetFee;
}
