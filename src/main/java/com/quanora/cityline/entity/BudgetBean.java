package com.quanora.cityline.entity;

/**
 * Price estimate of a city-line trip, the same answer as the special car's.
 */
public class BudgetBean extends com.quanora.zhuanche.entity.BudgetBean {
}
