package com.milavo.xiaojian.view;

/**
 * 快递员提现
 */
public interface CourierWithdrawDepositView {
}
