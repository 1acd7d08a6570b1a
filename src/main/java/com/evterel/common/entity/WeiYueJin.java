package com.evterel.common.entity;

/**
 * The fee a passenger pays for cancelling the order now (getWeiyuejin).
 */
public class WeiYueJin {

    public double money;
}
