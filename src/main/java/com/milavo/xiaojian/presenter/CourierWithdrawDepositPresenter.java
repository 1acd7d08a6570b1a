/*
 * Holds the withdrawal screen's view passed to its constructor and defines no requests of its own.
 */
package com.milavo.xiaojian.presenter;

import com.milavo.xiaojian.view.CourierWithdrawDepositView;

/**
 * 快递员提现
 */
public class CourierWithdrawDepositPresenter extends BasePresenter<CourierWithdrawDepositView> {

    private CourierWithdrawDepositView view;

    public CourierWithdrawDepositPresenter(CourierWithdrawDepositView view) {
        this.view = view;
    }
}
