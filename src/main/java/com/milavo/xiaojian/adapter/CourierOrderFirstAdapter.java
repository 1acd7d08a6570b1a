/*
 * Lists a courier's orders inside CourierFirstFragment, showing the order id, recipient name and
 * address in each row. The constructor that takes the fragment registers this adapter as the
 * fragment's order-state listener. It also lets the adapter use the fragment's mActivity to
 * inflate rows and check permissions. Tapping the phone icon starts a direct call to the
 * recipient, but only when CALL_PHONE is already granted. Tapping the row passes the order to the
 * OnItemClickListener set through setListener.
 */
package com.milavo.xiaojian.adapter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavo.xiaojian.R;
import com.milavo.xiaojian.courierfragment.CourierFirstFragment;
import com.milavo.xiaojian.entity.CourierFirstBean;

import java.util.ArrayList;
import java.util.List;

public class CourierOrderFirstAdapter extends RecyclerView.Adapter<CourierOrderFirstAdapter.CourierOrderFirstViewHolder> implements CourierFirstFragment.OnClickOrderStateListener {

    /**
     * This is the hosting fragment, not a Context: its mActivity inflates rows and is used for the
     * permission check, and the fragment itself starts the call.
     */
    private CourierFirstFragment context;
    private List<CourierFirstBean.DataBean.OrderListBean> data;
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets only the listener. context stays null and data starts empty, so an adapter built this
     * way cannot create rows, because onCreateViewHolder reads context.mActivity.
     */
    public CourierOrderFirstAdapter(OnItemClickListener listener) {
        this.listener = listener;
        data = new ArrayList<>();
    }

    /**
     * Keeps the caller's list and redraws every row.
     */
    public void setData(List<CourierFirstBean.DataBean.OrderListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Registers this adapter with the fragment right away, so the fragment's order-state callbacks
     * reach clickOrderStateListener; the row click listener still has to be set through
     * setListener.
     */
    public CourierOrderFirstAdapter(CourierFirstFragment context) {
        this.context = context;
        data = new ArrayList<>();
        context.setOnClickOrderStateListener(this);
    }

    @NonNull
    @Override
    public CourierOrderFirstViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the layout_ attributes on the
        // item's root are applied.
        View view = LayoutInflater.from(context.mActivity).inflate(R.layout.item_fgt_courier_first, parent, false);
        return new CourierOrderFirstViewHolder(view);
    }

    @Override
    public void clickOrderStateListener(int position) {
    }
    @Override
    public void onBindViewHolder(@NonNull CourierOrderFirstViewHolder holder, int position) {
        holder.tvOrderNumber.setText(data.get(position).getOrder_id());
        holder.tvRecipients.setText(data.get(position).getOrder_recipients_name());
        holder.tvRecipientsAddress.setText(data.get(position).getOrder_recipients_address());
        // 拨打电话
        holder.ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the icon is tapped, using the position captured at bind time.
                String phoneNumber = data.get(position).getOrder_recipients_phone();
                Intent call = new Intent(Intent.ACTION_CALL);
                // Builds a tel: URI, so for example the phone 12345 becomes "tel:12345", which
                // ACTION_CALL dials directly.
                call.setData(Uri.parse("tel:" + phoneNumber));
                // Without the permission the tap does nothing: no permission request is made and
                // no message is shown.
                if (ActivityCompat.checkSelfPermission(context.mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // The call is started through the fragment rather than through its activity.
                context.startActivity(call);
            }
        });
        // 条目点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, so the bean passed on is the one this
                // row displayed.
                listener.itemClickListener(data.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds the row's views once for each created row.
     */
    class CourierOrderFirstViewHolder extends RecyclerView.ViewHolder {
        private TextView tvOrderNumber;
        private TextView tvTime;
        private TextView tvRecipients;
        private TextView tvRecipientsAddress;
        private ImageView ivPhone;
        CourierOrderFirstViewHolder(@NonNull View itemView) {
            super(itemView);
            tvOrderNumber = (TextView) itemView.findViewById(R.id.tv_item_fgt_courier_order_number);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_fgt_courier_order_time);
            tvRecipients = (TextView) itemView.findViewById(R.id.tv_item_fgt_courier_order_consignee);
            tvRecipientsAddress = (TextView) itemView.findViewById(R.id.tv_item_fgt_courier_order_address);
            ivPhone = (ImageView) itemView.findViewById(R.id.iv_item_fgt_courier_order_phone);
        }
    }

    /**
     * 条目监听接口
     */
    public interface OnItemClickListener {
        void itemClickListener(CourierFirstBean.DataBean.OrderListBean data);
    }

}
