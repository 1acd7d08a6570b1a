/*
 * Receives the AirLine of the list item the user clicked.
 */
package com.garvoza.pinche.adapter;

import com.garvoza.pinche.entity.AirLine;

public interface OnAirLineItemClickListener {
    void onItemClick(AirLine line);
}
