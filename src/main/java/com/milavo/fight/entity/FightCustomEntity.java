package com.milavo.fight.entity;

/**
 * Reply of the flight service when a flight is reported for an order.
 */
public class FightCustomEntity {
    private int error_code;

    public int getError_code() {
        return error_code;
    }
}
