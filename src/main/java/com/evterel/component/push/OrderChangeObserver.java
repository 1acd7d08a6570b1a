package com.evterel.component.push;

/**
 * Hears the order pushes that MessageReceiver receives.
 */
public interface OrderChangeObserver {
    void onOrderStatusChange(long orderId, int status, String serviceType);

    void onDriverLocChange(long orderId, double lat, double lng, float bearing, String serviceType);
}
