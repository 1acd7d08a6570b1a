/*
 * Outcome of NewAddressPresenter.saveNewAddress: saveSuccess on a "success" code, otherwise
 * saveFail.
 */
package com.milavo.xiaojian.view;

public interface NewAddressView {
    void saveSuccess();

    void saveFail();
}
