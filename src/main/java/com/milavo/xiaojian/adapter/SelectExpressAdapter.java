/*
 * Shows a checklist of express carriers, keeps the checked ones in selectBean and reports the
 * whole selection to a listener after every check change. Each bind restores a row's check mark
 * from that selection, so scrolling and holder reuse keep the marks on the right carriers.
 */
package com.milavo.xiaojian.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavo.xiaojian.R;
import com.milavo.xiaojian.entity.ExpressBean;

import java.util.ArrayList;
import java.util.List;

public class SelectExpressAdapter extends RecyclerView.Adapter<SelectExpressAdapter.SelectExpressViewHolder> {

    private Context context;
    private List<ExpressBean.DataBean> data;
    /**
     * Selected carriers in the order they were checked; membership uses DataBean's equals, and the
     * same list object is passed to the listener each time.
     */
    private List<ExpressBean.DataBean> selectBean;
    private OnItemClick itemClick;

    public SelectExpressAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
        this.selectBean = new ArrayList<>();
    }

    /**
     * Neither refreshes the list nor clears selectBean, so the caller must notify the adapter, and
     * earlier selections stay recorded.
     */
    public void setData(List<ExpressBean.DataBean> data) {
        this.data = data;
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public SelectExpressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout_ attributes on the item's root are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_popup_select_express, parent, false);
        return new SelectExpressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectExpressViewHolder holder, final int position) {
        holder.tvExpressName.setText(data.get(position).getExpress_name());
        // The old listener is detached first because setChecked on a recycled holder would
        // otherwise fire it and add or remove the previous row's carrier.
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(selectBean.contains(data.get(position)));
        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A check adds the row's carrier and an uncheck removes it; e.g. checking rows 0
                // and 2 and then unchecking row 0 leaves only row 2's carrier.
                if (isChecked) {
                    selectBean.add(data.get(position));
                } else {
                    selectBean.remove(data.get(position));
                }
                // Called without a null check, so setItemClick must come before the first tap.
                itemClick.itemClick(selectBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class SelectExpressViewHolder extends RecyclerView.ViewHolder {

        ImageView ivLogo;
        TextView tvExpressName;
        CheckBox cbSelect;

        public SelectExpressViewHolder(@NonNull View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.iv_item_popup_select_express_logo);
            tvExpressName = itemView.findViewById(R.id.tv_item_popup_select_express);
            cbSelect = itemView.findViewById(R.id.cb_item_popup_select_express);
        }
    }

    public interface OnItemClick {
        void itemClick(List<ExpressBean.DataBean> data);
    }
}
