package com.evterel.component.entity;

/**
 * EventBus event carrying the outcome of a WeChat payment.
 */
public class WxPayEvent {

    private boolean suc;

    public WxPayEvent(boolean suc) {
        this.suc = suc;
    }

    public boolean isSuc() {
        return suc;
    }
}
