package com.quanora.taxi.mvp;

/**
 * Callbacks from the taxi fragments to their host. toChosePlace takes 0 for the start and 1 for
 * the end.
 */
public interface ActFragmentBridge {
    void toChosePlace(int type);

    void locRefresh();

    void createOrder();

    void cancelOrder();
}
