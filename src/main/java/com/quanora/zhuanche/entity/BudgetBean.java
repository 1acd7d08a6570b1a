package com.quanora.zhuanche.entity;

/**
 * Price estimate for one vehicle model: the estimated fee, the coupon the server applied to it
 * (couponId 0 means none), whether the order must be prepaid, and the fee breakdown shown by
 * FeeDetailActivity.
 */
public class BudgetBean {
    public double budgetFee;
    public long couponId;
    public double couponFee;
    public boolean prepayment;
    public FeeDetailBean feeDetail;
}
