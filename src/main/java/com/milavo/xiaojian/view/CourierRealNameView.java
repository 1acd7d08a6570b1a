package com.milavo.xiaojian.view;

/**
 * 快递员实名认证
 */
public interface CourierRealNameView {
}
