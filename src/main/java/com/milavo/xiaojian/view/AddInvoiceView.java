/*
 * Screen callback for adding an invoice, told only on success.
 */
package com.milavo.xiaojian.view;

public interface AddInvoiceView {
    void success();
}
