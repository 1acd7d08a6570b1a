/*
 * Shows a popup with a three-column grid of entries built from the list given to the constructor.
 * Tapping an entry reports its adapter position to the OnDoorTimeListener and then dismisses the
 * popup. The close icon only dismisses it. Call setListener before the popup can be tapped. It
 * appears either at the bottom of a parent through showAtLocation(View) or below an anchor, where
 * showAsDropDown caps its height.
 */
package com.milavo.xiaojian.customview.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.milavo.xiaojian.R;
import com.milavo.xiaojian.adapter.DoorTimeAdapter;
import com.milavo.xiaojian.entity.DoorTimeBean;

import java.util.List;

// 送货上门popupwindow
public class DoorTimePopupWindow extends PopupWindow {

    /**
     * Receives tap positions; it stays null until setListener is called, and the item callback
     * calls it without a null check.
     */
    private OnDoorTimeListener listener;

    public DoorTimePopupWindow(Context context, List<DoorTimeBean.DataBean> doorTimes) {
        super(context);
        View contentView = View.inflate(context, R.layout.popupwindow_door_time, null);
        RecyclerView rvDoorTime = contentView.findViewById(R.id.rv_popup_door_time);
        ImageView ivClose = contentView.findViewById(R.id.iv_popup_door_time_close);
        // Three columns, so seven entries lay out as rows of 3, 3 and 1.
        rvDoorTime.setLayoutManager(new GridLayoutManager(context, 3));
        DoorTimeAdapter adapter = new DoorTimeAdapter(context);
        adapter.setData(doorTimes);
        rvDoorTime.setAdapter(adapter);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        adapter.setListener(new DoorTimeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The value is the adapter position, not the entry itself; the receiver must look
                // it up in the list it passed to the constructor.
                listener.doorTime(position);
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // With setOutsideTouchable, a non-null background lets a tap outside the window dismiss it
        // on older platform levels.
        setBackgroundDrawable(new ColorDrawable(0x60000000));
        setAnimationStyle(R.style.BottomDialogWindowAnim);
    }

    public void setListener(OnDoorTimeListener listener) {
        this.listener = listener;
    }

    public interface OnDoorTimeListener {
        void doorTime(int doorTime);
    }

    // On API 24+ the height is limited to the space below the anchor
    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // The space from the anchor's visible bottom to the bottom of the screen, e.g. 1920 -
            // 400 = 1520 pixels.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    public void showAtLocation(View parent) {
        // Zero offsets pin the popup flush to the bottom edge, centred horizontally.
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
