/*
 * Shows one order's details and offers a single action button whose label follows the order's
 * status. The order arrives serialized in a "bundle" extra under either the "data" or the
 * "orderBean" key, each a different bean type with the same getters. At most one of the two bean
 * fields is filled, and the matching setter copies its values into the views. The label that
 * initView sets is read back by the click listener to pick the presenter call, so the label
 * strings act as state shared between initView and onClick.
 */
package com.milavo.xiaojian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterel.component.base.RxBaseActivity;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.entity.FirstDataBean;
import com.milavo.xiaojian.entity.OrderBean;
import com.milavo.xiaojian.presenter.OrderDetailPresenter;
import com.milavo.xiaojian.view.CancelOrderView;

import java.util.Objects;

public class OrderDetailActivity extends RxBaseActivity implements CancelOrderView {

    /**
     * Created in initView with this activity as its CancelOrderView.
     */
    private OrderDetailPresenter presenter;
    private ImageView ivBack;
    private TextView tvMoney;
    private Button btnOperation;
    private TextView tvStartTran, tvArriveTran, tvSenderName, tvRecipientsName, tvSenderPhone, tvRecipientsPhone,
            tvSenderAddress, tvRecipientsAddress, tvDepartTime, tvArriveTime, tvLicensePlate, tvIsSupprotValue, tvIsUrgent,
            tvOrderNumber, tvCommodityCount;
    /**
     * At most one of these two is set, depending on which bundle key opened the screen; orderId
     * and the status lookup try bean first.
     */
    private FirstDataBean.DataBean.OrderListBean bean;
    private OrderBean.DataBean.OrderListBean orderBean;


    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // initView must run first: onClick attaches listeners to ivBack and btnOperation, which
        // stay null until findViewById fills them.
        initView();
        onClick();
    }

    private void initView() {
        presenter = new OrderDetailPresenter(this);
        ivBack = (ImageView) findViewById(R.id.iv_act_order_detail_back);
        tvMoney = (TextView) findViewById(R.id.tv_act_order_detail_money);
        btnOperation = (Button) findViewById(R.id.btn_act_order_detail);
        tvStartTran = (TextView) findViewById(R.id.tv_act_order_detail_start_tran);
        tvArriveTran = (TextView) findViewById(R.id.tv_act_order_detail_stop_tran);
        tvSenderName = (TextView) findViewById(R.id.tv_act_order_detail_sender_name);
        tvRecipientsName = (TextView) findViewById(R.id.tv_act_order_detail_arrive_name);
        tvSenderPhone = (TextView) findViewById(R.id.tv_act_order_detail_start_phone_number);
        tvRecipientsPhone = (TextView) findViewById(R.id.tv_act_order_detail_stop_phone_number);
        tvSenderAddress = (TextView) findViewById(R.id.tv_act_order_detail_sender_address);
        tvRecipientsAddress = (TextView) findViewById(R.id.tv_act_order_detail_consignee_address);
        tvDepartTime = (TextView) findViewById(R.id.tv_act_order_detail_depart_time);
        tvArriveTime = (TextView) findViewById(R.id.tv_act_order_detail_arrive_time);
        tvLicensePlate = (TextView) findViewById(R.id.tv_act_order_detail_license_plate);
        tvIsSupprotValue = (TextView) findViewById(R.id.tv_act_order_detail_whether_support_value);
        tvIsUrgent = (TextView) findViewById(R.id.tv_act_order_detail_whether_urgent);
        tvOrderNumber = (TextView) findViewById(R.id.tv_act_order_detail_number);
        tvCommodityCount = (TextView) findViewById(R.id.tv_act_order_detail_commodity_count);

        //  两个页面的跳转
        Intent intent = getIntent();
        // The caller must put a Bundle under "bundle", and the key inside it tells which bean type
        // it holds.
        Bundle bundle = intent.getBundleExtra("bundle");
        // "data" is tested before "orderBean", so a bundle holding both would only fill bean.
        if (bundle.keySet().contains("data")) {
            bean = (FirstDataBean.DataBean.OrderListBean) bundle.getSerializable("data");
            setFirstData();
        } else if (bundle.keySet().contains("orderBean")) {
            orderBean = (OrderBean.DataBean.OrderListBean) bundle.getSerializable("orderBean");
            setOrderData();
        }

        // 根据订单状态设置操作按钮
        String zt = bean != null ? bean.getZt() : orderBean != null ? orderBean.getZt() : null;
        // zt stays null when neither key was present, and then the button keeps the visibility the
        // layout gives it.
        if (zt != null) {
            // Example: zt "5" shows the cancel-and-refund label, "30" the signed label, "35" the
            // delete label, and a status such as "20" hides the button. The click listener matches
            // these exact label texts.
            if (zt.equals("2") || zt.equals("5") || zt.equals("10")) {
                btnOperation.setVisibility(View.VISIBLE);
                btnOperation.setText("取消订单并退款");
            } else if (zt.equals("25") || zt.equals("30") || zt.equals("36")) {
                btnOperation.setVisibility(View.VISIBLE);
                btnOperation.setText("已签收");
            } else if (zt.equals("35")) {
                btnOperation.setVisibility(View.VISIBLE);
                btnOperation.setText("删除订单");
            } else {
                btnOperation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies a FirstDataBean order into the views. setOrderData does the same for the other bean
     * type, so a new field must be added to both.
     */
    private void setFirstData() {
        // 设置两个页面的不一样的数据
        tvStartTran.setText(bean.getLine_begin() + "(始发地)");
        tvArriveTran.setText(bean.getLine_end() + "(目的地)");
        tvSenderName.setText(bean.getOrder_sender_name());
        tvRecipientsName.setText(bean.getOrder_recipients_name());
        tvSenderPhone.setText(bean.getOrder_sender_phone());
        tvRecipientsPhone.setText(bean.getOrder_recipients_phone());
        tvSenderAddress.setText(bean.getOrder_sender_address());
        tvRecipientsAddress.setText(bean.getOrder_recipients_address());
        // Concatenating with an empty string turns the price into text whatever its type.
        tvMoney.setText("" + bean.getOrder_actual_price());
        // Objects.toString shows an empty string instead of "null" when no car time or plate is
        // set.
        tvDepartTime.setText(Objects.toString(bean.getCar_begin_time(), ""));
        tvArriveTime.setText(Objects.toString(bean.getCar_end_time(), ""));
        tvLicensePlate.setText(Objects.toString(bean.getVehicle_number(), ""));
        // Only the exact string "1" reads as yes; any other value, null included, shows no.
        tvIsSupprotValue.setText("1".equals(bean.getIs_insured_price()) ? "是" : "否");
        tvIsUrgent.setText("1".equals(bean.getIs_urgent()) ? "是" : "否");
        tvOrderNumber.setText(bean.getOrder_id());
        tvCommodityCount.setText(bean.getOrder_num());
    }

    private void setOrderData() {
        tvStartTran.setText(orderBean.getLine_begin() + "(始发地)");
        tvArriveTran.setText(orderBean.getLine_end() + "(目的地)");
        tvSenderName.setText(orderBean.getOrder_sender_name());
        tvRecipientsName.setText(orderBean.getOrder_recipients_name());
        tvSenderPhone.setText(orderBean.getOrder_sender_phone());
        tvRecipientsPhone.setText(orderBean.getOrder_recipients_phone());
        tvSenderAddress.setText(orderBean.getOrder_sender_address());
        tvRecipientsAddress.setText(orderBean.getOrder_recipients_address());
        tvMoney.setText("" + orderBean.getOrder_actual_price());
        tvDepartTime.setText(Objects.toString(orderBean.getCar_begin_time(), ""));
        tvArriveTime.setText(Objects.toString(orderBean.getCar_end_time(), ""));
        tvLicensePlate.setText(Objects.toString(orderBean.getVehicle_number(), ""));
        tvIsSupprotValue.setText("1".equals(orderBean.getIs_insured_price()) ? "是" : "否");
        tvIsUrgent.setText("1".equals(orderBean.getIs_urgent()) ? "是" : "否");
        tvOrderNumber.setText(orderBean.getOrder_id());
        tvCommodityCount.setText(orderBean.getOrder_num());
    }

    /**
     * 注册监听
     */
    private void onClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action follows the button's current label, so it relies on initView having
                // set one of the three texts. The signed label starts no call.
                if (!btnOperation.getText().toString().equals("已签收")) {
                    if (btnOperation.getText().toString().contains("删除订单")) {
                        // Both actions take the order id from whichever bean opened the screen.
                        // Delete also passes "0" as its first argument.
                        presenter.delOrder("0",orderId());
                    } else if (btnOperation.getText().toString().contains("取消")) {
                        presenter.cancel(orderId());
//                        取消并退款
                    }
                }
            }
        });
    }

    private String orderId() {
        // Prefers the FirstDataBean id and falls back to orderBean when the screen was opened with
        // that key.
        return bean != null ? bean.getOrder_id() : orderBean.getOrder_id();
    }

    @Override
    public void cancelSuccess() {

    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
