/*
 * Shows a list of saved addresses, each row with the person's name, phone, detail address, an edit
 * link, a delete link and a default checkbox. The list is handed in through setDatas, which
 * redraws every row, and rows are bound from it by position. Item clicks, delete and checking the
 * default box are passed out through the OnAddressListener, which must be set before rows are
 * tapped. The edit link opens EditAddressActivity directly, passing the row's bean and the
 * personType given at construction.
 */
package com.milavo.xiaojian.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.milavo.xiaojian.R;
import com.milavo.xiaojian.activity.EditAddressActivity;
import com.milavo.xiaojian.entity.AddressInfoBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    /**
     * Used both to inflate rows and to start the edit screen, so it must be able to start
     * activities.
     */
    private Context context;
    private List<AddressInfoBean.DataBean> datas;
    private Map<Integer,String> deflutAddress;
    /**
     * Passed unchanged to the edit screen as the "type" extra.
     */
    private int personType;
    private OnAddressListener onAddressListener;
    public void setOnAddressListener(OnAddressListener onAddressListener) {
        this.onAddressListener = onAddressListener;
    }
    public AddressAdapter(Context context, int personType) {
        this.context = context;
        this.personType = personType;
    }
    /**
     * Keeps the caller's list itself rather than a copy, then rebinds every row.
     */
    public void setDatas(List<AddressInfoBean.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No parent is passed, so layout_ attributes on the item's root are not applied to the
        // row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_act_address,null);
        AddressViewHolder holder = new AddressViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, final int position) {
        // With no list nothing is bound; getItemCount already returns 0 in that case.
        if (datas != null && datas.size() > 0) {
            holder.tvName.setText(datas.get(position).getAddress_person());
            holder.tvPhoneNumber.setText(datas.get(position).getAddress_phone());
            holder.tvDetailAddress.setText(datas.get(position).getAddress_detail());
            // The old row's listener is dropped first, so setting the box does not report for it.
            // zt must not be null. Only "1" checks the box.
            holder.cbSetDefault.setOnCheckedChangeListener(null);
            holder.cbSetDefault.setChecked(datas.get(position).getZt().equals("1"));
            // 条目点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, so the listener receives the bean
                    // at that index of the current list.
                    onAddressListener.onItemClickListener(datas.get(position));
                }
            });
            // 编辑点击事件
            holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean travels inside a Bundle stored under "bundle", which holds "type"
                    // and "data"; the bean must be Serializable, or the cast throws
                    // ClassCastException.
                    Intent intent = new Intent(context, EditAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", personType);
                    bundle.putSerializable("data", (Serializable) datas.get(position));
                    intent.putExtra("bundle", bundle);
                    context.startActivity(intent);
                }
            });
            // 删除点击事件
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the address id is reported; the adapter itself does not remove the row,
                    // so the listener has to reload or change the list.
                    onAddressListener.onClickDel(datas.get(position).getAddress_id());
                }
            });
            // 默认点击事件
            holder.cbSetDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking is ignored, so only a switch to checked reports a new default;
                    // other rows' boxes change only when new data is set and rebound.
                    if (isChecked) {
                        onAddressListener.setDefault(datas.get(position).getAddress_id());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    /**
     * Callbacks the hosting screen implements to act on a row.
     */
    public interface OnAddressListener {
        void onItemClickListener(AddressInfoBean.DataBean data);
        void onClickDel(String id);
        void setDefault(String id);
    }

    /**
     * Holds the row's views, found once when the row is created.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvPhoneNumber;
        TextView tvDetailAddress;

        TextView tvEdit;
        TextView tvDel;

        CheckBox cbSetDefault;

        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_address_name);
            tvPhoneNumber = (TextView) itemView.findViewById(R.id.tv_item_address_phone_number);
            tvDetailAddress = (TextView) itemView.findViewById(R.id.tv_item_address_detail);
            tvEdit = (TextView) itemView.findViewById(R.id.tv_item_address_edit);
            tvDel = (TextView) itemView.findViewById(R.id.tv_item_address_delete);
            cbSetDefault = (CheckBox) itemView.findViewById(R.id.cb_item_address);
        }
    }

}
