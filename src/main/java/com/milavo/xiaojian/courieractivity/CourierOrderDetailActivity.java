/*
 * Shows one order's details for a courier and lets them call the recipient or delete the order.
 * The order id comes from a Bundle extra named "bundle" in the launching intent. The order is then
 * requested from CourierOrderDetailPresenter. successOrderDetail fills the text views and records
 * the recipient's phone and the courier side used by delete. The phone icon starts a direct call
 * only when CALL_PHONE is already granted. The delete button sends flag, two empty strings, the
 * order id and COURIER_ID.
 */
package com.milavo.xiaojian.courieractivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterel.component.base.RxBaseActivity;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.config.AppConfig;
import com.milavo.xiaojian.entity.CourierOrderDetailBean;
import com.milavo.xiaojian.presenter.CourierOrderDetailPresenter;
import com.milavo.xiaojian.view.CourierOrderDetailView;

public class CourierOrderDetailActivity extends RxBaseActivity implements CourierOrderDetailView {

    private ImageView ivBack;

    private TextView tvAddress;
    private TextView tvState;
    private TextView tvDate;
    private TextView tvName;
    private TextView tvCollectTime;
    private TextView tvOrderType;
    private TextView tvSendCarTime;
    private TextView tvArriveCarTime;
    private TextView tvCarNumber;
    private TextView tvSupprotValue;
    private TextView tvUrgent;
    private TextView tvCases;
    private TextView tvMoney;

    private ImageView ivMap;
    private ImageView ivPhone;
    private ImageView ivLogo;

    private Button btnDel;

    private String orderId;

    /**
     * Null until successOrderDetail sets it from the order's recipient.
     */
    private String phoneNumber;

    private CourierOrderDetailPresenter presenter;

    /**
     * Which courier side the delete button acts on. It is set by successOrderDetail and keeps its
     * default 0 until a detail arrives.
     */
    private int flag;

    /**
     * Layout and views are set up here directly; in this class getLayoutId returns 0 and initViews
     * does nothing.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_courier_order_detail);

        // initView must run before onClick, which attaches listeners to the views that initView
        // finds.
        initView();

        onClick();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    private void initView() {
        // Expects a Bundle extra named "bundle" that holds orderId. getBundleExtra returns null if
        // that extra is missing, and getString would then throw NullPointerException.
        orderId = getIntent().getBundleExtra("bundle").getString("orderId");

        ivBack = (ImageView) findViewById(R.id.iv_act_courier_order_detail_back);

        tvAddress = (TextView) findViewById(R.id.tv_act_courier_order_detail_address);
        tvState = (TextView) findViewById(R.id.tv_act_courier_order_detail_classes_state);
        tvDate = (TextView) findViewById(R.id.tv_act_courier_order_detail_date);
        tvName = (TextView) findViewById(R.id.tv_act_courier_order_detail_name);
        tvCollectTime = (TextView) findViewById(R.id.tv_act_courier_order_detail_time);

        tvOrderType = (TextView) findViewById(R.id.tv_act_courier_order_detail_type);
        tvSendCarTime = (TextView) findViewById(R.id.tv_act_courier_order_detail_send_card_time);
        tvArriveCarTime = (TextView) findViewById(R.id.tv_act_courier_order_detail_card_arrive_time);
        tvCarNumber = (TextView) findViewById(R.id.tv_act_courier_order_detail_card_number);
        tvSupprotValue = (TextView) findViewById(R.id.tv_act_courier_order_detail_support_value);
        tvUrgent = (TextView) findViewById(R.id.tv_act_courier_order_detail_urgent);

        tvCases = (TextView) findViewById(R.id.tv_act_courier_order_detail_cases);
        tvMoney = (TextView) findViewById(R.id.tv_act_courier_order_detail_money);

        ivMap = (ImageView)findViewById(R.id.iv_act_courier_order_detail_map);
        ivPhone = (ImageView)findViewById(R.id.iv_act_courier_order_detail_phone);
        ivLogo = (ImageView)findViewById(R.id.iv_act_courier_order_detail_logo);

        btnDel = (Button) findViewById(R.id.btn_act_courier_order_detail_del);

        presenter = new CourierOrderDetailPresenter(this);
        // The order is asked for once views exist, so successOrderDetail can fill them when the
        // result comes back.
        presenter.getCourierOrderDetail(orderId);

    }

    private void onClick() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+phoneNumber));

                // Without CALL_PHONE already granted the tap ends here; no permission is
                // requested.
                if (ActivityCompat.checkSelfPermission(CourierOrderDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        });

        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag picks which courier side of the order is deleted, and the two middle
                // arguments are sent empty.
                presenter.delOrder(flag, "", "", orderId, AppConfig.COURIER_ID);
            }
        });
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void successOrderDetail(CourierOrderDetailBean.DataBean data) {
        // A null result leaves every view, phoneNumber and flag as they were.
        if (data != null) {
            phoneNumber = data.getOrder_recipients_phone();
            // The button acts for this courier's side of the order: 2 when it is the order's second
            // (delivering) courier, otherwise 1 (the collecting courier).
            flag = AppConfig.COURIER_ID.equals(data.getCourier_id2()) ? 2 : 1;

            // The recipient's name and phone share one line, separated by a space.
            tvName.setText(data.getOrder_recipients_name()+" "+data.getOrder_recipients_phone());
            tvAddress.setText(data.getOrder_recipients_address());
            // Joining with an empty string makes the price text. An int passed straight to setText
            // would be taken as a string resource id.
            tvMoney.setText(""+data.getOrder_actual_price());
            tvCases.setText(data.getOrder_num());
            tvSendCarTime.setText(data.getCar_begin_time());
            tvArriveCarTime.setText(data.getCar_end_time());
            tvCarNumber.setText(data.getVehicle_number());
            tvDate.setText(data.getOrder_time());
            tvOrderType.setText(data.getOrder_charging_type());
        }
    }
}
