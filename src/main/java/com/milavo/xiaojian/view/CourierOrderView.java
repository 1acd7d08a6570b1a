/*
 * Receives the courier's orders as a list of order records once loaded.
 */
package com.milavo.xiaojian.view;

import com.milavo.xiaojian.entity.CourierOrderBean;

import java.util.List;

/**
 * 快递员订单
 */
public interface CourierOrderView {
    void orderSuccess(List<CourierOrderBean.DataBean> orderList);
}
