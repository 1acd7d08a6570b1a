package com.milavo.xiaojian.entity;

/**
 * 用户发票实体
 */
public class InvoiceBean {
}
