/*
 * Receives the loaded data record for the courier's home screen.
 */
package com.milavo.xiaojian.view;

import com.milavo.xiaojian.entity.CourierFirstBean;

/**
 * 快递员首页
 */
public interface CourierFirstView {
    void courierSuccessFirst(CourierFirstBean.DataBean data);
}
