package com.milavo.xiaojian.entity;

/**
 * 用户消费明细实体
 */
public class CostLogBean {
}
