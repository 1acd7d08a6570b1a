package com.quanora.cityline.mvp;

/**
 * Cancel and refresh clicks from the trip fragment to its host, as in the airport transfer.
 */
public interface ActFragmentBridge extends com.milavo.fight.mvp.ActFragmentBridge {
}
