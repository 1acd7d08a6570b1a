package com.quanora.taxi.entity;

/**
 * A start or end point, as the special car keeps it.
 */
public class TaxiPlace extends com.quanora.zhuanche.entity.TaxiPlace {
}
