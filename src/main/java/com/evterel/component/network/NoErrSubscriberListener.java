package com.evterel.component.network;

/**
 * A listener that only takes results; errors are shown by MySubscriber alone.
 */
public interface NoErrSubscriberListener<T> extends MySubscriberListener<T> {
}
