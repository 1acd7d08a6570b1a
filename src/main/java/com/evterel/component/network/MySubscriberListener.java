package com.evterel.component.network;

/**
 * Receives the result of a request made through MySubscriber.
 */
public interface MySubscriberListener<T> {
    void onNext(T t);
}
