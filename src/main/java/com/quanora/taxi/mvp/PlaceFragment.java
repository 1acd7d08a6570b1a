/*
 * Shows the start and end addresses and turns taps on them into toChosePlace(0) or toChosePlace(1)
 * on the bridge, plus a recentre request. The host may call setStartAddress and setEndAddress
 * before the view exists or after it is rebuilt. Both strings are kept in fields, and onCreateView
 * writes them onto the new TextViews.
 */
package com.quanora.taxi.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quanora.taxi.R;

/**
 * First page: the start (the map centre unless picked) and the end point. Addresses set before
 * the view exists are shown in onCreateView.
 */
public class PlaceFragment extends Fragment {

    ActFragmentBridge bridge;

    TextView startPlace;
    TextView endPlace;
    ImageButton locRefresh;

    /**
     * These are the last addresses given, kept while no view exists; each is null until it is
     * first set.
     */
    String startAddress;
    String endAddress;

    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taxi_place, container, false);
        startPlace = view.findViewById(R.id.start_place);
        endPlace = view.findViewById(R.id.end_place);
        locRefresh = view.findViewById(R.id.loc_refresh);

        startPlace.setOnClickListener(v -> {
            if (bridge != null) {
                bridge.toChosePlace(0);
            }
        });
        endPlace.setOnClickListener(v -> {
            if (bridge != null) {
                bridge.toChosePlace(1);
            }
        });
        locRefresh.setOnClickListener(v -> {
            if (bridge != null) {
                bridge.locRefresh();
            }
        });

        // Writes addresses that were set before the view was inflated; a null address leaves the
        // TextView empty.
        setStartAddress(startAddress);
        setEndAddress(endAddress);
        return view;
    }

    public void setStartAddress(String address) {
        startAddress = address;
        // The TextViews are null until onCreateView, so calls made before then only store the
        // value.
        if (startPlace != null) {
            startPlace.setText(address);
        }
    }

    public void setEndAddress(String address) {
        endAddress = address;
        if (endPlace != null) {
            endPlace.setText(address);
        }
    }
}
