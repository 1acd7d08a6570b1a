/*
 * Address list callbacks: loaded addresses, a finished delete, and the code returned after setting
 * a default.
 */
package com.milavo.xiaojian.view;

import com.milavo.xiaojian.entity.AddressInfoBean;

import java.util.List;

public interface AddressView {
    void onAddressData(List<AddressInfoBean.DataBean> data);

    void onDelSuccess();

    void onSetDefaultAddress(String code);
}
