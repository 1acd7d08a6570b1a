/*
 * Receives the entries of an express route, or a failure carrying no detail.
 */
package com.milavo.xiaojian.view;

import com.milavo.xiaojian.entity.ExpressRouteBean;

import java.util.List;

public interface ExpressRouteView {
    void success(List<ExpressRouteBean.DataBean> data);

    void fail();
}
