package com.milavo.xiaojian.entity;

/**
 * 通用返回实体
 */
public class BaseBean {
}
