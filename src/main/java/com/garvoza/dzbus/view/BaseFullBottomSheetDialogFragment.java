package com.garvoza.dzbus.view;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evterel.component.utils.ToastUtil;
import com.garvoza.dzbus.R;
import com.garvoza.dzbus.fragment.StationSelectFragment;

/**
 * Bottom sheet, opened fully, to pick a boarding station (left list) and an alighting station
 * (right list) of a line. Arguments: "data" (the stations), "topIndex" and "downIndex" (the
 * preselected rows, -1 for none). Picking a boarding station allows only later alighting
 * stations. The confirm button carries the two picked rows as tags up_position/down_position
 * and goes to the listener set with setOnClickListener.
 */
public class BaseFullBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private View.OnClickListener onClickListener;
    private StationSelectFragment topFragment;
    private StationSelectFragment downFragment;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_query_station, container, false);

        topFragment = createFragment(true);
        downFragment = createFragment(false);
        topFragment.setOnItemClickListener(minPosition -> downFragment.setMinPosition(minPosition));
        getChildFragmentManager().beginTransaction()
                .replace(R.id.dialog_query_station_top, topFragment)
                .replace(R.id.dialog_query_station_down, downFragment)
                .commit();

        view.findViewById(R.id.dialog_query_station_bt).setOnClickListener(v -> {
            int upPosition = topFragment.getChoosePosition();
            int downPosition = downFragment.getChoosePosition();
            if (upPosition == -1) {
                ToastUtil.showMessage(getContext(), "请选择上车站点");
                return;
            }
            if (downPosition == -1) {
                ToastUtil.showMessage(getContext(), "请选择下车站点");
                return;
            }
            v.setTag(R.id.up_position, upPosition);
            v.setTag(R.id.down_position, downPosition);
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            dismiss();
        });
        return view;
    }

    private StationSelectFragment createFragment(boolean isTop) {
        StationSelectFragment fragment = new StationSelectFragment();
        Bundle bundle = new Bundle(getArguments());
        bundle.putBoolean("isTop", isTop);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        View sheet = getDialog().findViewById(android.support.design.R.id.design_bottom_sheet);
        if (sheet != null) {
            BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
