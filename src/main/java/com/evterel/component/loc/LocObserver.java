package com.evterel.component.loc;

import com.evterel.component.entity.EmLoc;

/**
 * Hears each location fix that LocReceiver receives.
 */
public interface LocObserver {
    void receiveLoc(EmLoc loc);
}
