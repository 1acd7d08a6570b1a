/*
 * Callbacks FlowActivity hands to RunningFragment: refresh the location, or start cancelling the
 * order.
 */
package com.garvoza.pinche.mvp;

public interface ActFragmentBridge {

    void cancelOrder();

    void locRefresh();

}
