package com.evterel.personal.entity;

import com.evterel.component.result.EmResult;

/**
 * One page of the orders that can still be invoiced (invoiceOrders). No caller reads its data yet.
 */
public class InvoiceListResult extends EmResult {
}
