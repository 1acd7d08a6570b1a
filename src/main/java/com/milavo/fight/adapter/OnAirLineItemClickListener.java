/*
 * Callback through which AirLineAdapter reports the AirLine of a tapped row.
 */
package com.milavo.fight.adapter;

import com.milavo.fight.entity.AirLine;

public interface OnAirLineItemClickListener {
    void onItemClick(AirLine line);
}
