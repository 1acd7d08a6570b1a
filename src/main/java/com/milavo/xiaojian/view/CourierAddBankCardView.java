/*
 * Callbacks for adding a courier bank card: the card saved, and the bank list loaded.
 */
package com.milavo.xiaojian.view;

import com.milavo.xiaojian.entity.CourierBankCardBean;

import java.util.List;

/**
 * 快递员添加银行卡
 */
public interface CourierAddBankCardView {
    void successAddBankCard();

    void successBanks(List<CourierBankCardBean.DataBean> banks);
}
