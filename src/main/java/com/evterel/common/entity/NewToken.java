package com.evterel.common.entity;

/**
 * The result of refreshToken.
 */
public class NewToken {

    public String token;
}
