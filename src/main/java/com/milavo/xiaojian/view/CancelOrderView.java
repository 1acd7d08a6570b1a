/*
 * Callback that OrderDetailPresenter.cancel fires when the server answers "success".
 */
package com.milavo.xiaojian.view;

public interface CancelOrderView {
    void cancelSuccess();
}
