/*
 * Forwards the two button taps of the order-confirm page to the ActFragmentBridge given by
 * setBridge: one creates the order, the other recentres the map. The fragment keeps no order state
 * of its own.
 */
package com.quanora.taxi.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanora.taxi.R;

/**
 * Second page: start and end are set, the route is on the map, and the passenger calls a taxi.
 */
public class CreateFragment extends Fragment {

    /**
     * Given by the host through setBridge; while it is null, both buttons do nothing, so taps made
     * before it is set are dropped.
     */
    ActFragmentBridge bridge;

    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taxi_create, container, false);
        view.findViewById(R.id.order_ensure).setOnClickListener(v -> {
            if (bridge != null) {
                bridge.createOrder();
            }
        });
        view.findViewById(R.id.loc_refresh).setOnClickListener(v -> {
            if (bridge != null) {
                bridge.locRefresh();
            }
        });
        return view;
    }
}
