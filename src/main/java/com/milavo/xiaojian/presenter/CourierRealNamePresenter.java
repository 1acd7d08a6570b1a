/*
 * Keeps the CourierRealNameView given to its constructor, while onRealName has an empty body and
 * sends no request.
 */
package com.milavo.xiaojian.presenter;

import com.milavo.xiaojian.view.CourierRealNameView;

public class CourierRealNamePresenter extends BasePresenter {

    private CourierRealNameView view;

    public CourierRealNamePresenter(CourierRealNameView realNameView) {
        this.view = realNameView;
    }

    public void onRealName() {
    }
}
