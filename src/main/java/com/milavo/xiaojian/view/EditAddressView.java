/*
 * Receives the updated address record once an edit has gone through.
 */
package com.milavo.xiaojian.view;

import com.milavo.xiaojian.entity.EditAddressBean;

public interface EditAddressView {
    void updateSuccess(EditAddressBean data);
}
