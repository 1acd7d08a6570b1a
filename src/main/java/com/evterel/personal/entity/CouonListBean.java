/*
 * Holds one coupon entry of the coupon list response, with its rule, money amounts, owner,
 * timestamps and status. It inherits whatever fields EmResult declares.
 */
package com.evterel.personal.entity;

import com.evterel.component.result.EmResult;

public class CouonListBean extends EmResult {

    public long activityRegisterId;
    public String activityType;
    public String appKey;
    public String couponCode;
    public String couponPassword;
    public long couponRuleId;
    public int couponType;
    public double couponTypeVoucherSubtractionMoney;
    public double couponTypeVoucherTopMoney;
    public long created;
    public double deductible;

    /**
     * Boxed Double, unlike the other amounts, so it stays null when no value is set, while the
     * primitive doubles default to 0.
     */
    public Double discount;
    public long id;
    public String name;
    public long passengerId;
    public String receiveMethod;
    public String receivePassengerName;
    public long receiveTime;
    public String serviceType;

    public int status;
    public long termOfValidity;
    public long updated;

    /**
     * Protected, so only subclasses and classes in this package can read these two fields
     * directly.
     */
    protected long expireDate;
    protected long version;

}
