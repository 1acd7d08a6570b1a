/*
 * Fills a shared reward layout in one of two ways and routes its two buttons to listeners set by
 * the caller. initData looks up the views. The richer constructor then shows the reward list and
 * the skip button and sets the pay text, while setData and setShowMoney fill in text later. Each
 * button calls its listener if one is set and otherwise just dismisses the dialog.
 */
package com.evterel.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.common.adapter.RewardFinishAdapter;
import com.evterel.component.entity.RecordResource;
import com.evterel.component.widget.CommonDialog;

/**
 * A reward popup. Built with a context only, it announces a granted reward (setData) and closes
 * on confirm. Built with a RewardFinishAdapter, it lists a finished trip's rewards with the fare
 * to pay, a pay button (text payBar) and a skip button.
 */
public class RewardDialog extends CommonDialog {

    private TextView titleTv;
    private TextView contentTv;
    private TextView moneyTv;
    private RecyclerView rewardRv;
    private TextView skipTv;
    private TextView confirmTv;

    private OnSkip onSkip;
    private OnConfirm onConfirm;

    public RewardDialog(Context context) {
        super(context, R.layout.dialog_reward);
    }

    public RewardDialog(Context context, RewardFinishAdapter adapter, String payBar) {
        super(context, R.layout.dialog_reward);
        titleTv.setText("行程已结束");
        contentTv.setText("支付车费即可获得以下奖励");
        rewardRv.setVisibility(View.VISIBLE);
        rewardRv.setLayoutManager(new LinearLayoutManager(context));
        rewardRv.setAdapter(adapter);
        skipTv.setVisibility(View.VISIBLE);
        // An empty or null payBar falls back to the default pay text.
        confirmTv.setText(TextUtils.isEmpty(payBar) ? "立即支付" : payBar);
    }

    @Override
    public void initData(View view) {
        titleTv = view.findViewById(R.id.reward_title);
        contentTv = view.findViewById(R.id.reward_content);
        moneyTv = view.findViewById(R.id.reward_money);
        rewardRv = view.findViewById(R.id.reward_rv);
        skipTv = view.findViewById(R.id.reward_skip);
        confirmTv = view.findViewById(R.id.reward_confirm);

        // Without a listener the button only dismisses the dialog; with one, closing is left to
        // the listener.
        skipTv.setOnClickListener(v -> {
            if (onSkip != null) {
                onSkip.skip();
            } else {
                dismiss();
            }
        });
        confirmTv.setOnClickListener(v -> {
            if (onConfirm != null) {
                onConfirm.confirm();
            } else {
                dismiss();
            }
        });
    }

    /**
     * Shows a granted reward.
     */
    public void setData(RecordResource recordResource) {
        titleTv.setText("恭喜获得奖励");
        // A null coupon list counts as zero coupons, so the text reads 0 instead of failing.
        int count = recordResource.couponIds == null ? 0 : recordResource.couponIds.size();
        contentTv.setText(count + "张优惠券已发放到您的账户，可在优惠券中查看");
        confirmTv.setText("我知道了");
    }

    /**
     * The fare the pay button pays.
     */
    public void setShowMoney(double money) {
        moneyTv.setVisibility(View.VISIBLE);
        // Two decimals after the yuan sign, so 12.5 shows as ￥12.50; String.format uses the
        // default locale's decimal mark.
        moneyTv.setText(String.format("￥%.2f", money));
    }

    public void setSkipClick(OnSkip onSkip) {
        this.onSkip = onSkip;
    }

    public void setConfirmClick(OnConfirm onConfirm) {
        this.onConfirm = onConfirm;
    }

    public interface OnSkip {
        void skip();
    }

    public interface OnConfirm {
        void confirm();
    }
}
