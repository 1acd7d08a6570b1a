/*
 * Declares an empty class with no fields or methods, carrying no data.
 */
package com.milavo.xiaojian.entity;

public class InvoiceRecordBean {
}
