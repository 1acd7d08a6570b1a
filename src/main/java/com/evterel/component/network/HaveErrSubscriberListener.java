package com.evterel.component.network;

/**
 * A listener that also hears the error code: the server's code, or -1 when the request itself
 * failed.
 */
public interface HaveErrSubscriberListener<T> extends MySubscriberListener<T> {
    void onError(int code);
}
