package com.evterel.component.network;

import com.evterel.component.result.EmResult2;

import rx.functions.Func1;

/**
 * Unwraps the data of a successful reply; any other code fails the stream with an ApiException
 * carrying the server's code and message. Success is code 1 unless another code is given (the
 * broker's client query answers 0).
 */
public class HttpResultFunc2<T> implements Func1<EmResult2<T>, T> {

    private int sucCode = 1;

    public HttpResultFunc2() {
    }

    public HttpResultFunc2(int sucCode) {
        this.sucCode = sucCode;
    }

    @Override
    public T call(EmResult2<T> result) {
        if (result.code != sucCode) {
            throw new ApiException(result.code, result.message);
        }
        return result.data;
    }

    /**
     * A reply whose code is not success.
     */
    public static class ApiException extends RuntimeException {

        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
