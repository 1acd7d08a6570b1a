package com.evterel.personal.entity;

import com.evterel.component.result.EmResult;

/**
 * The passenger's invoice records (invoiceRecord). No caller reads its data yet.
 */
public class InvoiceRecordResult extends EmResult {
}
