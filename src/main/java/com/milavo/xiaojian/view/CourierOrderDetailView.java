/*
 * Receives one courier order's detail record once it has loaded.
 */
package com.milavo.xiaojian.view;

import com.milavo.xiaojian.entity.CourierOrderDetailBean;

/**
 * 快递员订单详情
 */
public interface CourierOrderDetailView {
    void successOrderDetail(CourierOrderDetailBean.DataBean data);
}
