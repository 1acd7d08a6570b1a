package com.quanora.zhuanche.adapter;

import android.content.Context;

/**
 * The driver marker's info window (distance and arrival time), the same as the airport
 * transfer's.
 */
public class LeftWindowAdapter extends com.milavo.fight.adapter.LeftWindowAdapter {

    public LeftWindowAdapter(Context context) {
        super(context);
    }
}
