package com.evterel.component.network;

import com.evterel.component.result.EmResult;

import rx.functions.Func1;

/**
 * Lets through only the replies with code 1 (success).
 */
public class HttpResultFunc<T extends EmResult> implements Func1<T, Boolean> {

    @Override
    public Boolean call(T result) {
        return result.getCode() == 1;
    }
}
