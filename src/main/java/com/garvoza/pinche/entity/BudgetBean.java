/*
 * Carries a single estimated fee as a float.
 */
package com.garvoza.pinche.entity;

public class BudgetBean {

    public float budgetFee;

}
