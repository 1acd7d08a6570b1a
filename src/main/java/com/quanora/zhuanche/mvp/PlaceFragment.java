/*
 * Shows the first page: the start and end addresses, a notice, and a row of business-type buttons
 * built from a ZcBusiness list. Each setter stores its value and writes to a view only if that
 * view exists, so the host may call it before onCreateView, which replays the stored values once
 * the views are bound. The chosen business is kept as the select flag on the ZcBusiness objects
 * themselves. getZcBusiness reads that flag back, and tapping an item moves the flag and rebuilds
 * the row. Taps on the places and the refresh button go to the ActFragmentBridge.
 */
package com.quanora.zhuanche.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanora.zhuanche.R;
import com.quanora.zhuanche.entity.ZcBusiness;

import java.util.List;

/**
 * First page: the business types of the company at the user's position, and the start and end
 * points. Values set before the view exists are kept and shown in onCreateView.
 */
public class PlaceFragment extends Fragment {

    /**
     * Null until setBridge is called, and each click handler checks it, so taps before then do
     * nothing.
     */
    ActFragmentBridge bridge;

    TextView titleStatus;
    LinearLayout businessCon;
    TextView startPlace;
    TextView endPlace;
    ImageButton locRefresh;

    /**
     * These three cache what the setters were given, so onCreateView can show it once the views
     * exist.
     */
    String startAddress;
    String endAddress;
    String status;

    /**
     * The host's own list, kept by reference, so the select flags are written onto the host's
     * objects.
     */
    List<ZcBusiness> businesses;

    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhuanche_place, container, false);
        titleStatus = view.findViewById(R.id.title_status);
        businessCon = view.findViewById(R.id.business_con);
        startPlace = view.findViewById(R.id.start_place);
        endPlace = view.findViewById(R.id.end_place);
        locRefresh = view.findViewById(R.id.loc_refresh);

        startPlace.setOnClickListener(v -> {
            if (bridge != null) {
                // 0 asks for the start and 1 for the end; the bridge uses this number as the
                // request code.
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

        // These calls must come after the findViewById calls above, or the null checks would skip
        // the views.
        setStartAddress(startAddress);
        setEndAddress(endAddress);
        setTitleStatus(status);
        showBusinesses();
        return view;
    }

    public void setStartAddress(String address) {
        startAddress = address;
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

    /**
     * A notice for the passenger above the business types; hidden while empty.
     */
    public void setTitleStatus(String status) {
        this.status = status;
        if (titleStatus != null) {
            // TextUtils.isEmpty treats null and "" alike, so either one hides the notice.
            titleStatus.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
            titleStatus.setText(status);
        }
    }

    /**
     * A new list keeps the business chosen before when it is still offered, otherwise the first
     * one is chosen.
     */
    public void setZcBusinessList(List<ZcBusiness> list) {
        // -1 stands for no earlier choice. For example, if 7 was chosen and the new list holds ids
        // 5, 7 and 9, then 7 stays chosen; with ids 5 and 9, the first one, 5, is chosen.
        long selectedId = getZcBusiness() == null ? -1 : getZcBusiness().getBusinessId();
        businesses = list;
        boolean found = false;
        for (ZcBusiness business : list) {
            // The !found check keeps the selection to the first match when two entries share the
            // chosen id.
            business.setSelect(!found && business.getBusinessId() == selectedId);
            found |= business.isSelect();
        }
        // An empty list leaves nothing chosen, so getZcBusiness then returns null.
        if (!found && list.size() != 0) {
            list.get(0).setSelect(true);
        }
        showBusinesses();
    }

    /**
     * The chosen business type, or null while none is known.
     */
    public ZcBusiness getZcBusiness() {
        // Before the first setZcBusinessList there is no list, so the answer is null.
        if (businesses == null) return null;
        for (ZcBusiness business : businesses) {
            if (business.isSelect()) {
                return business;
            }
        }
        return null;
    }

    private void showBusinesses() {
        if (businessCon == null || businesses == null) return;
        // Clears the old buttons so that repeated calls don't stack duplicates.
        businessCon.removeAllViews();
        for (ZcBusiness business : businesses) {
            TextView item = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_zhuanche_business, businessCon, false);
            item.setText(business.getBusinessName());
            item.setSelected(business.isSelect());
            // Objects are compared by identity, so exactly the tapped entry ends up selected. No
            // one is notified; the host learns the choice by calling getZcBusiness.
            item.setOnClickListener(v -> {
                for (ZcBusiness other : businesses) {
                    other.setSelect(other == business);
                }
                // Rebuilds the whole row so each button's selected state matches the flags.
                showBusinesses();
            });
            businessCon.addView(item);
        }
    }
}
