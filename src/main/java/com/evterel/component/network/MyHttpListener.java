package com.evterel.component.network;

/**
 * A listener that hears the error itself.
 */
public interface MyHttpListener<T> extends MySubscriberListener<T> {
    void onError(Throwable e);
}
