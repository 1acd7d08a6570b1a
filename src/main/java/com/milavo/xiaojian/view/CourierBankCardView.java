/*
 * Receives the courier's bank cards as a list of card records once loaded.
 */
package com.milavo.xiaojian.view;

import com.milavo.xiaojian.entity.CourierBankCardBean;

import java.util.List;

/**
 * 快递员银行卡列表
 */
public interface CourierBankCardView {
    void successBankCardInfo(List<CourierBankCardBean.DataBean> data);
}
