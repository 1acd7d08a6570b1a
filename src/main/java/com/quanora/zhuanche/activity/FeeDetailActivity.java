/*
 * Shows a fee breakdown as a title, a total, a remark and rows added to feeList, in one of two
 * modes chosen by the isFinish extra. Without that extra, the estimate passed in data fills the
 * page and nothing is loaded. With it, the title shows the booking time and the order is fetched
 * through ZhuancheService, with its amounts formatted to two decimals. addRow inflates every row
 * from the same item layout.
 */
package com.quanora.zhuanche.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.widget.CusToolbar;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.ZhuancheService;
import com.quanora.zhuanche.entity.FeeDetailBean;
import com.quanora.zhuanche.entity.FeeDetailListBean;
import com.quanora.zhuanche.entity.KeyValueBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fee breakdown. Before ordering (isFinish false) it shows the estimate passed as "data"; for a
 * finished order (isFinish true) it loads the order by "orderId" and shows its fees.
 */
public class FeeDetailActivity extends RxBaseActivity {

    TextView modelName;
    TextView totalMoney;
    TextView remark;
    LinearLayout feeList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fee_detail;
    }

    @Override
    public boolean isEnableSwipe() {
        // Swipe-to-close is turned off; the toolbar arrow finishes the activity.
        return false;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle("费用明细");
        toolbar.setLeftBack(v -> finish());
        modelName = findViewById(R.id.model_name);
        totalMoney = findViewById(R.id.total_money);
        remark = findViewById(R.id.remark);
        feeList = findViewById(R.id.fee_list);

        // When the extra is missing, the activity falls back to estimate mode.
        if (getIntent().getBooleanExtra("isFinish", false)) {
            // A missing bookTime gives 0, so the title shows the start of the epoch in the
            // device's time zone.
            long bookTime = getIntent().getLongExtra("bookTime", 0);
            // bookTime is in seconds.
            modelName.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(bookTime * 1000)));
            // A missing orderId is sent as 0.
            queryOrderFee(getIntent().getLongExtra("orderId", 0));
        } else {
            FeeDetailBean feeDetail = (FeeDetailBean) getIntent().getSerializableExtra("data");
            // With no estimate extra, none of the views are filled.
            if (feeDetail != null) {
                showEstimate(feeDetail);
            }
        }
    }

    private void showEstimate(FeeDetailBean feeDetail) {
        modelName.setText(feeDetail.getModelName());
        // The estimate shows the number exactly as received, so a budgetFee of 23.5 shows 预计23.5元,
        // unlike the two-decimal format used for finished orders.
        totalMoney.setText("预计" + feeDetail.getBudgetFee() + "元");
        for (FeeDetailListBean item : feeDetail.getFeeDetail()) {
            addRow(item.title, item.fee + "元");
        }
        // Coupons follow the fee items as negative rows; a coupon value of 5 shows -5元.
        for (KeyValueBean item : feeDetail.getCouponFee()) {
            addRow(item.key, "-" + item.value + "元");
        }
        remark.setText(feeDetail.getRemark());
    }

    private void queryOrderFee(long orderId) {
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, ZhuancheService.class)
                .getTaxiOrder(orderId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber(this, true, true, new NoErrSubscriberListener<ZhuancheOrder>() {
                    @Override
                    public void onNext(ZhuancheOrder order) {
                        // Without fee data, the total and the list stay as the layout left them.
                        if (order.orderFee == null) return;
                        // "0.00" always shows two decimals, so 12.5 becomes 12.50 and 3 becomes
                        // 3.00.
                        DecimalFormat format = new DecimalFormat("0.00");
                        totalMoney.setText(format.format(order.orderFee.totalFee) + "元");
                        // The list is cleared first, so loading again does not add the rows twice.
                        feeList.removeAllViews();
                        addRow("预估费用", format.format(order.orderFee.budgetFee) + "元");
                        addRow("行程费用", format.format(order.orderFee.totalFee) + "元");
                        addRow("优惠券", "-" + format.format(order.orderFee.couponFee) + "元");
                        addRow("应付金额", format.format(order.orderFee.shouldPay) + "元");
                    }
                })));
    }

    private void addRow(String name, String value) {
        // The row is inflated with feeList as its parent but not attached, so its layout params
        // apply; addView attaches it afterwards.
        View row = LayoutInflater.from(this).inflate(R.layout.item_fee_detail, feeList, false);
        ((TextView) row.findViewById(R.id.fee_name)).setText(name);
        ((TextView) row.findViewById(R.id.fee_value)).setText(value);
        feeList.addView(row);
    }
}
