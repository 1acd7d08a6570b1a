package com.evterel.component.rxmvp;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Collects the subscriptions of one screen so they can all be cancelled when it goes away.
 */
public class RxManager {

    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    public void add(Subscription subscription) {
        compositeSubscription.add(subscription);
    }

    public void clear() {
        compositeSubscription.clear();
    }
}
