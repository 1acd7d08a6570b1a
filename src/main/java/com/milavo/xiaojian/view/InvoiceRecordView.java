/*
 * Declares no callbacks, so a presenter typed with it cannot report anything to its screen.
 */
package com.milavo.xiaojian.view;

public interface InvoiceRecordView {
}
