/*
 * Counts up the wait since booking, using a Handler, and forwards cancel and recentre taps to the
 * bridge. The tick loop starts again both when the view is created and when a new order arrives.
 * It keeps running only while textTime is set and the order has a non-zero bookTime. onDestroyView
 * stops the loop and drops the view reference.
 */
package com.quanora.taxi.mvp;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanora.taxi.R;
import com.quanora.taxi.entity.TaxiOrder;

/**
 * Shown while the order waits for a taxi: the time since booking, cancel and recentre.
 */
public class SendIngFragment extends Fragment {

    ActFragmentBridge bridge;

    TextView textTime;

    TaxiOrder taxiOrder;

    /**
     * Bound to the looper of the thread that constructs the fragment; tick writes to a TextView,
     * so that must be the main thread.
     */
    private final Handler handler = new Handler();

    /**
     * Redraws the waiting time once a second while the view exists.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop. It stays stopped until startTick runs
            // again, for example when setTaxiOrder brings an order that has a bookTime.
            if (textTime == null || taxiOrder == null || taxiOrder.bookTime == 0) return;
            // bookTime is in seconds, e.g. 125 s after booking shows 2分5秒.
            long offset = System.currentTimeMillis() / 1000 - taxiOrder.bookTime;
            // A device clock that runs behind the booking time would give a negative count, so the
            // display shows 0秒 instead.
            if (offset < 0) offset = 0;
            textTime.setText(offset / 60 > 0 ? offset / 60 + "分" + offset % 60 + "秒" : offset % 60 + "秒");
            handler.postDelayed(this, 1000);
        }
    };

    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taxi_send_order, container, false);
        textTime = view.findViewById(R.id.text_time);
        view.findViewById(R.id.cancel_con).setOnClickListener(v -> {
            if (bridge != null) {
                bridge.cancelOrder();
            }
        });
        view.findViewById(R.id.refresh_btn).setOnClickListener(v -> {
            if (bridge != null) {
                bridge.locRefresh();
            }
        });
        startTick();
        return view;
    }

    public void setTaxiOrder(TaxiOrder taxiOrder) {
        this.taxiOrder = taxiOrder;
        startTick();
    }

    private void startTick() {
        // Removing any pending tick first keeps a single chain; posting without it would start a
        // second chain that reposts itself alongside the first.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(tick);
        // tick checks textTime for null, so clearing it also stops any run that is already queued
        // from writing to the destroyed view.
        textTime = null;
    }
}
