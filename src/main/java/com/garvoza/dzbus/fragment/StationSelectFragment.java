/*
 * Shows the stations from the "data" argument in a RecyclerView, through an adapter that marks one
 * position as chosen. The arguments must be set before the view is created, because onCreateView
 * calls setData, which reads them. In top mode topIndex is preselected. Otherwise topIndex becomes
 * the adapter's minimum position and downIndex is preselected. A click listener reaches the
 * adapter only if it is set before onCreateView runs.
 */
package com.garvoza.dzbus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evterel.common.entity.StationBean;
import com.garvoza.dzbus.R;
import com.garvoza.dzbus.adapter.DialogQueryStationAdapter;

import java.util.ArrayList;

public class StationSelectFragment extends Fragment {
    private RecyclerView dialogQueryStationRv;

    private DialogQueryStationAdapter adapter;

    private boolean isTop;

    private ArrayList<StationBean> data;

    private DialogQueryStationAdapter.OnItemClickListener onItemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_station_select, container, false);

        dialogQueryStationRv = (RecyclerView) v.findViewById(R.id.dialog_query_station_rv);

        setData();

        return v;
    }

    /**
     * Returns -1 until onCreateView has built the adapter.
     */
    public int getChoosePosition() {
        return adapter != null ? adapter.getChoosePosition() : -1;
    }

    public void setOnItemClickListener(DialogQueryStationAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Has no effect before the adapter exists, and the value is not stored for later.
     */
    public void setMinPosition(int minPosition) {
        if (adapter != null) {
            adapter.setMinPosition(minPosition);
        }
    }

    private void setData() {
        // Needs a non-null arguments bundle; both indexes default to -1 when they are absent.
        isTop = getArguments().getBoolean("isTop", false);
        data = getArguments().getParcelableArrayList("data");
        int topIndex = getArguments().getInt("topIndex", -1);
        int downIndex = getArguments().getInt("downIndex", -1);
        adapter = new DialogQueryStationAdapter(getContext());
        adapter.setData(data);
        adapter.setIsTop(isTop);
        // A listener set after this point is only stored in the field and never passed to the
        // adapter.
        if (onItemClickListener != null) {
            adapter.setOnItemClickListener(onItemClickListener);
        }
        dialogQueryStationRv.setLayoutManager(new LinearLayoutManager(getContext()));
        if (isTop) {
            adapter.setChoosePosition(topIndex);
        } else {
            adapter.setMinPosition(topIndex);
            adapter.setChoosePosition(downIndex);
        }
        dialogQueryStationRv.setAdapter(adapter);
        ((DefaultItemAnimator) dialogQueryStationRv.getItemAnimator()).setSupportsChangeAnimations(false);

    }
}
