/*
 * Holds one order's fee breakdown: the estimated total as text, a charging id, the model name, a
 * remark, fee detail rows and coupon key-value entries. Because it is Serializable, it can be put
 * into an Intent or a Bundle.
 */
package com.quanora.zhuanche.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FeeDetailBean implements Serializable {
  private String budgetFee;
  private int chargingId;
  private String modelName;
  private String remark;
  private ArrayList<FeeDetailListBean> feeDetail;
  private ArrayList<KeyValueBean> couponFee;

  public int getChargingId() {
    return chargingId;
  }

  public void setChargingId(int chargingId) {
    this.chargingId = chargingId;
  }

  /**
   * Each text or list getter returns an empty string or a new empty list when the field is null,
   * so callers need no null checks. A list returned this way is not stored, so adding to it leaves
   * the bean unchanged.
   */
  public String getBudgetFee() {
    if (budgetFee == null) return "";
    return budgetFee;
  }

  public void setBudgetFee(String budgetFee) {
    this.budgetFee = budgetFee;
  }

  public String getRemark() {
    if (remark == null) return "";
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public String getModelName() {
    if (modelName == null) return "";
    return modelName;
  }

  public void setModelName(String modelName) {
    this.modelName = modelName;
  }

  public ArrayList<FeeDetailListBean> getFeeDetail() {
    if (feeDetail == null) return new ArrayList<>();
    return feeDetail;
  }

  public void setFeeDetail(ArrayList<FeeDetailListBean> feeDetail) {
    this.feeDetail = feeDetail;
  }

  public ArrayList<KeyValueBean> getCouponFee() {
    if (couponFee == null) return new ArrayList<>();
    return couponFee;
  }

  public void setCouponFee(ArrayList<KeyValueBean> couponFee) {
    this.couponFee = couponFee;
  }
}
