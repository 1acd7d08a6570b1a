/*
 * Shows a full-width popup listing the given ExpressBean.DataBean entries. The adapter reports the
 * current selection on each item click, and that selection is mirrored into a list local to the
 * constructor. The confirm button passes that list to the OnSelectExpress callback and then
 * dismisses. The close icon dismisses without calling the callback. Call setSelectExpress before
 * the confirm button can be pressed.
 */
package com.milavo.xiaojian.customview.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.milavo.xiaojian.R;
import com.milavo.xiaojian.adapter.SelectExpressAdapter;
import com.milavo.xiaojian.entity.ExpressBean;
import com.milavo.xiaojian.util.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

// 快递选择器popupwindow
public class SelectExpressPopupWindow extends PopupWindow {

    /**
     * Null until setSelectExpress is called; the confirm handler calls it without a null check.
     */
    private OnSelectExpress selectExpress;

    public SelectExpressPopupWindow(Context context, List<ExpressBean.DataBean> expressBeans) {
        super(context);
        View contentView = View.inflate(context, R.layout.popupwindow_select_express, null);
        RecyclerView rvExpress = contentView.findViewById(R.id.rv_popup_select_express);
        ImageView ivClose = contentView.findViewById(R.id.iv_popup_select_express_close);
        Button btnAffirm = contentView.findViewById(R.id.btn_popup_select_express_affirm);
        rvExpress.setLayoutManager(new LinearLayoutManager(context));
        rvExpress.addItemDecoration(new SpaceItemDecoration(20));
        SelectExpressAdapter adapter = new SelectExpressAdapter(context);
        adapter.setData(expressBeans);
        rvExpress.setAdapter(adapter);
        // The anonymous callbacks capture this list, so it must stay effectively final; both the
        // item callback and the confirm handler share this one instance.
        List<ExpressBean.DataBean> dataSelect = new ArrayList<>();
        adapter.setItemClick(new SelectExpressAdapter.OnItemClick() {
            @Override
            public void itemClick(List<ExpressBean.DataBean> dataBeans) {
                if (dataSelect != null) {
                    dataSelect.clear();
                }
                // Clearing before adding keeps the list equal to the adapter's latest report, e.g.
                // reports of [A] then [A, B] leave [A, B], not [A, A, B].
                dataSelect.addAll(dataBeans);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback receives this same list instance, not a copy. If the popup is shown
                // again, item clicks clear and refill the list the callback was given. Confirming
                // before any item click passes an empty list.
                selectExpress.selectExpress(dataSelect);
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x60000000));
        setAnimationStyle(R.style.BottomDialogWindowAnim);
    }

    public void setSelectExpress(OnSelectExpress selectExpress) {
        this.selectExpress = selectExpress;
    }

    public interface OnSelectExpress {
        void selectExpress(List<ExpressBean.DataBean> dataBeans);
    }

    // On API 24+ the height is limited to the space below the anchor
    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // For example, a screen 1920 pixels high with the anchor's visible bottom at 300 gives
            // a popup 1620 pixels high.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    public void showAtLocation(View parent) {
        // Zero x and y offsets place the popup flush with the bottom edge, centred horizontally.
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
