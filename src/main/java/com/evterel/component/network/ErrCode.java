package com.evterel.component.network;

/**
 * Server error codes the app acts on.
 */
public enum ErrCode {
    /** The order asked about does not exist (any more). */
    ORDER_IS_NULL_ERR(40004);

    private final int code;

    ErrCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
