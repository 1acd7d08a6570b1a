/*
 * Callbacks for a booking screen. Lists of door time slots and express options arrive first, then
 * the default order data. The placed order ends in orderSuccess, or in orderFail carrying the
 * server's message text.
 */
package com.milavo.xiaojian.view;

import com.milavo.xiaojian.entity.DoorTimeBean;
import com.milavo.xiaojian.entity.ExpressBean;
import com.milavo.xiaojian.entity.PlaceOrderBean;

import java.util.List;

public interface DayArriveView {
    void doorTimeSuccess(List<DoorTimeBean.DataBean> data);

    void expressSuccess(List<ExpressBean.DataBean> data);

    void defaultSuccess(PlaceOrderBean.DataBean data);

    void orderSuccess();

    void orderFail(String info);
}
