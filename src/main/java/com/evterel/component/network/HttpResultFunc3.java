package com.evterel.component.network;

import com.evterel.component.result.EmResult2;

import rx.functions.Func1;

/**
 * Lets through only the replies with code 1 (success), keeping the whole reply.
 */
public class HttpResultFunc3<T> implements Func1<EmResult2<T>, Boolean> {

    @Override
    public Boolean call(EmResult2<T> result) {
        return result.code == 1;
    }
}
