/*
 * Lists the rewards of a finished trip with their amounts and puts the same condition line under
 * each one. When the whole fare must be paid and the fee is known, that line shows the fare;
 * otherwise it shows a general pay-the-fare line. The list and flags are fixed at construction,
 * and there is no setter.
 */
package com.evterel.common.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.common.entity.RewardSetting;
import com.evterel.component.entity.ZhuancheOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * The rewards of a finished trip, each with what must be paid to get it.
 */
public class RewardFinishAdapter extends RecyclerView.Adapter<RewardFinishAdapter.ViewHolder> {

    private List<RewardSetting.Reward> rewards;
    private boolean needAllPay;
    private ZhuancheOrder.OrderFee orderFee;

    public RewardFinishAdapter(List<RewardSetting.Reward> totalRewardList, RewardSetting.ReceiveRewardSetting setting,
                               boolean needAllPay, ZhuancheOrder.OrderFee orderFee) {
        // A null list is replaced with an empty one, so the count is 0 rather than a null
        // dereference.
        this.rewards = totalRewardList == null ? new ArrayList<>() : totalRewardList;
        this.needAllPay = needAllPay;
        this.orderFee = orderFee;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the parent's context, since the adapter holds none.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_finish, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RewardSetting.Reward reward = rewards.get(position);
        holder.nameTv.setText(reward.name);
        holder.moneyTv.setText(String.format("%.2f元", reward.money));
        // needAllPay alone is not enough: without orderFee the general line is shown. E.g.
        // totalFee 36.8 gives 支付全部车费36.80元后获得.
        if (needAllPay && orderFee != null) {
            holder.conditionTv.setText(String.format("支付全部车费%.2f元后获得", orderFee.totalFee));
        } else {
            holder.conditionTv.setText("支付车费后获得");
        }
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView moneyTv;
        TextView conditionTv;

        ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.reward_item_name);
            moneyTv = itemView.findViewById(R.id.reward_item_money);
            conditionTv = itemView.findViewById(R.id.reward_item_condition);
        }
    }
}
