/*
 * Declares an entity class that has no fields or methods.
 */
package com.milavo.xiaojian.entity;

public class CourierWithdrawDepositBean {
}
