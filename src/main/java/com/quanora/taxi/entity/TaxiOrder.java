package com.quanora.taxi.entity;

import com.evterel.component.entity.ZhuancheOrder;

/**
 * A taxi order; the server describes it exactly as a special-car order (same fields and status
 * codes).
 */
public class TaxiOrder extends ZhuancheOrder {
}
