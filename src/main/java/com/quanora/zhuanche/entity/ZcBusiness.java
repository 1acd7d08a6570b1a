/*
 * A service business with its vehicle models, a selection flag and a booking flag. getIcon and
 * getLogo read the same logo field, and getText and getBusinessName read the same name field;
 * setIcon and setText write those fields.
 */
package com.quanora.zhuanche.entity;

import java.util.List;

public class ZcBusiness {

  private long businessId;
  private boolean select;
  private String businessName;
  private int isBook;
  private String logo;

  public List<VehicleModel> businessVehicleModelVos;
  public long getBusinessId() {
    return businessId;
  }

  /**
   * Takes an int that is widened into the long field, so ids outside the int range cannot be set
   * through this method.
   */
  public void setBusinessId(int businessId) {
    this.businessId = businessId;
  }

  public boolean isSelect() {
    return select;
  }

  public void setSelect(boolean select) {
    this.select = select;
  }

  public String getIcon() {
    return logo;
  }

  public void setIcon(String logo) {
    this.logo = logo;
  }

  public String getText() {
    return businessName;
  }

  public void setText(String text) {
    this.businessName = text;
  }

  public String getLogo() {
    return logo;
  }

  public String getBusinessName() {
    return businessName;
  }

  public int getIsBook() {
    return isBook;
  }

  public void setIsBook(int isBook) {
    this.isBook = isBook;
  }
}
