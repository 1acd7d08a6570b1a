package com.evterel.common.entity;

/**
 * Which payment channels the passenger may use; stored as the SP_PAY_* preferences.
 */
public class PayType {

    public boolean aliPay;
    public boolean weChat;
    public boolean balance;
}
