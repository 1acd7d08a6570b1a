/*
 * Collects an order and posts it through the presenter: sender, recipient, route, pickup time,
 * package count and weight, optional insurance and urgent surcharges, and the chosen express
 * companies. On start the presenter is asked for defaults, pickup time slots and express
 * companies, and each reply comes back through a DayArriveView callback that stores it in a field.
 * Address and route choices come back from other screens through onActivityResult. The running
 * total lives only as the text of tvPrice: each surcharge switch or route change parses it, adds
 * or subtracts, and writes it back, and orderForm sends that text as the order price.
 */
package com.milavo.xiaojian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.ToastUtil;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.adapter.ArriveExpressAdapter;
import com.milavo.xiaojian.config.AppConfig;
import com.milavo.xiaojian.customview.SwitchView;
import com.milavo.xiaojian.customview.popupwindow.DoorTimePopupWindow;
import com.milavo.xiaojian.customview.popupwindow.SelectExpressPopupWindow;
import com.milavo.xiaojian.entity.AddressInfoBean;
import com.milavo.xiaojian.entity.DoorTimeBean;
import com.milavo.xiaojian.entity.ExpressBean;
import com.milavo.xiaojian.entity.ExpressRouteBean;
import com.milavo.xiaojian.entity.PlaceOrderBean;
import com.milavo.xiaojian.presenter.DayArrivePresenter;
import com.milavo.xiaojian.view.DayArriveView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PlaceOrderActivity extends RxBaseActivity implements SelectExpressPopupWindow.OnSelectExpress, DayArriveView {

    private DayArrivePresenter presenter;

    public ImageView ivBack;
    public TextView tvMailing, tvRecipients, tvExpressRoute, tvDoorTime, tvEstimateWeightTip, tvSupportValueMoney,
            tvUrgentMoney;
    public RelativeLayout rlExpressRoute, rlDoorTime, rlAssignExpress, rootView;
    public EditText etPackageQuantityNum, etEstimateWeight;
    public SwitchView swSupportValue, swUrgent;
    public RecyclerView rvAssignExpress;
    public CheckBox cbAssign;

    /**
     * Pickup time slots from doorTimeSuccess; the position chosen in the popup indexes into this
     * list.
     */
    private List<DoorTimeBean.DataBean> data;
    /**
     * Read from the launching bundle (0 when absent) and posted as mode_id.
     */
    private int arriveType;
    private static final String TAG = "PlaceOrderActivity";
    private Context context;
    /**
     * Companies offered in the selection popup, set by expressSuccess only when the reply is
     * non-empty.
     */
    private List<ExpressBean.DataBean> expressData;
    /**
     * The express companies chosen in the popup, posted with the order.
     */
    private List<ExpressBean.DataBean> selectedExpress = new ArrayList<>();
    private TextView tvPrice;
    private Button btnOrder;
    public View viewOrder;
    /**
     * 快递路由，收件人，发货人资料
     */
    private ExpressRouteBean.DataBean expresResultData;
    /**
     * Picked on the address screen. When senderResultData is set, it takes priority over the
     * default send address in the form.
     */
    private AddressInfoBean.DataBean recipientsResultData, senderResultData;
    /**
     * Reply to getOrderData, supplying the surcharge amounts and the default sender address.
     */
    private PlaceOrderBean.DataBean defaultData;
    /**
     * Surcharge amounts in whole units, parsed in defaultSuccess. Both are 0 until that reply
     * arrives, so toggling a switch before then leaves the total unchanged.
     */
    private int supportValuePrice, urgentPrice;

    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_act_day_arrive_back);

        tvMailing = (TextView) findViewById(R.id.tv_act_day_arrive_mailing);
        tvRecipients = (TextView) findViewById(R.id.tv_act_day_arrive_recipients);
        tvExpressRoute = (TextView) findViewById(R.id.tv_act_day_arrive_express_route);
        rlExpressRoute = (RelativeLayout) findViewById(R.id.rl_act_day_arrive_express_route);
        rlDoorTime = (RelativeLayout) findViewById(R.id.rl_act_day_arrive_door_time);
        tvDoorTime = (TextView) findViewById(R.id.tv_act_day_arrive_door_time);

        etPackageQuantityNum = (EditText) findViewById(R.id.et_act_day_arrive_package_quantity);
        etEstimateWeight = (EditText) findViewById(R.id.et_act_day_arrive_estimated_weight);
        tvEstimateWeightTip = (TextView) findViewById(R.id.tv_act_day_arrive_estimated_weight_tip);

        swSupportValue = (SwitchView) findViewById(R.id.sv_act_day_arrive_support_value);
        swUrgent = (SwitchView) findViewById(R.id.sv_act_day_arrive_urgent);
        rlAssignExpress = (RelativeLayout) findViewById(R.id.rl_act_day_arrive_assign_express);
        rvAssignExpress = (RecyclerView) findViewById(R.id.rv_act_day_arrive_assign_express);
        viewOrder = (View) findViewById(R.id.include_act_day_arrive_order);
        rootView = (RelativeLayout) findViewById(R.id.rl_act_day_arrive_root);
        tvUrgentMoney = (TextView) findViewById(R.id.tv_act_day_arrive_urgent);
        tvSupportValueMoney = (TextView) findViewById(R.id.tv_act_day_arrive_support_value);
        cbAssign = (CheckBox) findViewById(R.id.cb_act_day_arrive_assign_express);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_day_arrive;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // init fills the view fields that the listeners and callbacks use, so it runs first.
        init();

        initView();
        initOrderView();
    }

    public void initView() {

        presenter = new DayArrivePresenter(this);

        context = this;
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // The caller's "bundle" extra carries the delivery mode, and a missing key yields 0.
        arriveType = bundle.getInt("arriveType", 0);
        // Three separate requests whose replies fill defaultData, data and expressData through the
        // callbacks below.
        presenter.getOrderData();
        presenter.getDoorTime();
        presenter.getExpress();
    }

    private void initOrderView() {
        // The price text and the order button sit inside the included order layout, so they are
        // looked up through viewOrder.
        tvPrice = (TextView) viewOrder.findViewById(R.id.tv_layout_place_order_price);
        btnOrder = (Button) viewOrder.findViewById(R.id.btn_layout_place_order);

        onClick();
    }

    private void onClick() {
        swSupportValue.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.setOpened(true);
                // Example: with "20.0" shown and supportValuePrice 5, switching on shows "25.0"
                // and switching off returns to "20.0". The text must stay a parseable number for
                // this to work.
                double price = Double.parseDouble(tvPrice.getText().toString());
                tvPrice.setText(String.valueOf(price + supportValuePrice));
            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.setOpened(false);
                double price = Double.parseDouble(tvPrice.getText().toString());
                tvPrice.setText(String.valueOf(price - supportValuePrice));
            }
        });
        swUrgent.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                view.setOpened(true);
                // Same running-total arithmetic as the insurance switch, using urgentPrice.
                double price = Double.parseDouble(tvPrice.getText().toString());
                tvPrice.setText(String.valueOf(price + urgentPrice));

            }

            @Override
            public void toggleToOff(SwitchView view) {
                view.setOpened(false);

                double price = Double.parseDouble(tvPrice.getText().toString());
                tvPrice.setText(String.valueOf(price - urgentPrice));
            }
        });

        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is posted only when the agreement box is ticked; orderSuccess goes on to
                // payment. Otherwise a toast asks the user to read it.
                if (cbAssign.isChecked()) {
                    presenter.placeOrder(orderForm());
                } else {
                    ToastUtil.showMessage(context,"请查看协议");
                }
            }
        });
        findViewById(R.id.iv_act_day_arrive_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_act_day_arrive_mailing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // typeTag 1 asks the address screen for a sender, and the answer is handled under
                // request and result code 4.
                intent.putExtra("typeTag", 1);
                intent.setClass(PlaceOrderActivity.this, AddressActivity.class);
                startActivityForResult(intent, 4);
            }
        });
        findViewById(R.id.tv_act_day_arrive_recipients).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // typeTag 2 asks for a recipient, handled under request and result code 3.
                intent.putExtra("typeTag", 2);
                intent.setClass(PlaceOrderActivity.this, AddressActivity.class);
                startActivityForResult(intent, 3);
            }
        });
        findViewById(R.id.rl_act_day_arrive_express_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PlaceOrderActivity.this, ExpressRouteActivity.class);
                // The route answer is handled under request code 2 with result code 1.
                startActivityForResult(intent, 2);
            }
        });
        findViewById(R.id.rl_act_day_arrive_door_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets the slot list that doorTimeSuccess stored, and the chosen
                // position is looked up in the same list to show "begin~end".
                DoorTimePopupWindow popupWindow = new DoorTimePopupWindow(context, data);
                popupWindow.showAtLocation(rootView);
                popupWindow.setListener(new DoorTimePopupWindow.OnDoorTimeListener() {
                    @Override
                    public void doorTime(int position) {
                        tvDoorTime.setText(data.get(position).getTime_begin() + "~" + data.get(position).getTime_end());
                    }
                });
            }
        });
        findViewById(R.id.rl_act_day_arrive_assign_express).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity receives the chosen companies through selectExpress.
                SelectExpressPopupWindow popupWindow = new SelectExpressPopupWindow(context, expressData);
                popupWindow.setSelectExpress(PlaceOrderActivity.this);
                popupWindow.showAtLocation(rootView);
            }
        });
    }

    /**
     * The form as userOrder/orderNow reads it. A part not chosen yet goes empty, and the reply
     * tells what is missing.
     */
    private JSONObject orderForm() {
        JSONObject object = new JSONObject();
        // A sender picked in this session wins; otherwise the default send address from
        // defaultSuccess is used, and an empty id is sent if neither exists.
        AddressInfoBean.DataBean sender = senderResultData != null ? senderResultData
                : defaultData == null ? null : defaultData.getAddress_default_send();
        // Only the ids of the companies chosen in the popup are posted, as a JSON array; with none
        // chosen the array is empty.
        JSONArray expressIds = new JSONArray();
        for (ExpressBean.DataBean express : selectedExpress) {
            expressIds.put(express.getExpress_id());
        }
        try {
            // Text fields are posted exactly as typed or shown, including the computed price text;
            // the switches become "1" or "0".
            object.put("user_id", AppConfig.USER_ID)
                    .put("mode_id", String.valueOf(arriveType))
                    .put("order_sender_address_id", sender == null ? "" : sender.getAddress_id())
                    .put("order_recipients_address_id", recipientsResultData == null ? "" : recipientsResultData.getAddress_id())
                    .put("line_id", expresResultData == null ? "" : expresResultData.getLine_id())
                    .put("order_door_time", tvDoorTime.getText().toString())
                    .put("order_num", etPackageQuantityNum.getText().toString())
                    .put("order_weight", etEstimateWeight.getText().toString())
                    .put("express_ids", expressIds)
                    .put("is_insured_price", swSupportValue.isOpened() ? "1" : "0")
                    .put("is_urgent", swUrgent.isOpened() ? "1" : "0")
                    .put("order_price", tvPrice.getText().toString());
        } catch (JSONException e) {
            // On a JSONException the object is returned with whatever keys were put before it.
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void orderSuccess() {
        // Opens the payment screen without finishing this one, so back returns to the form.
        startActivity(new Intent(PlaceOrderActivity.this, PayActivity.class));
    }

    @Override
    public void orderFail(String info) {
        ToastUtil.showMessage(context, info);
    }

    @Override
    public void selectExpress(List<ExpressBean.DataBean> expressData) {
        // Keeps the popup's list for orderForm and shows it through a fresh adapter. Each
        // selection replaces the previous one instead of adding to it.
        selectedExpress = expressData;
//        初始化已指派快递员
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvAssignExpress.setLayoutManager(layoutManager);
        ArriveExpressAdapter adapter = new ArriveExpressAdapter(context);
        adapter.setData(expressData);
        rvAssignExpress.setAdapter(adapter);
    }

    @Override
    public void doorTimeSuccess(List<DoorTimeBean.DataBean> data) {
        // An empty reply keeps the previous slot list.
        if (data.size() > 0) {
            this.data = data;
        }
    }

    @Override
    public void expressSuccess(List<ExpressBean.DataBean> data) {
        // A null or empty reply keeps the previous list.
        if (data != null && data.size() > 0) {
            expressData = data;
        }
    }

    @Override
    public void defaultSuccess(PlaceOrderBean.DataBean data) {
        defaultData = data;
        // An empty string means no surcharge; otherwise the amount is read as an integer string,
        // so "5" gives 5.
        if (defaultData.getInsured_price().equals("")){
            supportValuePrice = 0;
        }else {
            supportValuePrice = Integer.parseInt(defaultData.getInsured_price());
        }
        if (defaultData.getUrgent_price().equals("")){
            urgentPrice = 0;
        }else {
            urgentPrice = Integer.parseInt(defaultData.getUrgent_price());
        }
        // The default sender is only displayed here. orderForm reads its id from defaultData when
        // no sender was picked.
        if (defaultData.getAddress_default_send() != null) {
            tvMailing.setText(defaultData.getAddress_default_send().getAddress_person() + "  " +
                    defaultData.getAddress_default_send().getAddress_phone() + "\n" + defaultData.getAddress_default_send().getAddress_area() +
                    defaultData.getAddress_default_send().getAddress_detail());
        }
        // The labels show the raw strings, so an empty amount displays as "(￥)".
        tvUrgentMoney.setText("(￥" + data.getUrgent_price() + ")");
        tvSupportValueMoney.setText("(￥" + data.getInsured_price() + ")");
    }

    /**
     * 获取设置好的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The route result needs result code 1. Its price replaces the previous route's in the
        // total currently shown.
        if (requestCode == 2 && resultCode == 1) {
            // The old route's price is removed before the new route is read. Example: total
            // "30.0", previous route 10 and new route 12 give 20.0, then "32.0". With no previous
            // route nothing is subtracted.
            double price = Double.parseDouble(tvPrice.getText().toString()) - (expresResultData == null ? 0 : expresResultData.getPrice());
            expresResultData = (ExpressRouteBean.DataBean) data.getBundleExtra("bundle").getSerializable("result");
            tvExpressRoute.setText(expresResultData.getLine_begin() + "~" + expresResultData.getLine_end());
            tvPrice.setText(String.valueOf(price + expresResultData.getPrice()));
        } else if (requestCode == 3 && resultCode == 3) {
            // Recipient and sender answers need a result code equal to their request code, and
            // each replaces the previous choice.
            recipientsResultData = (AddressInfoBean.DataBean) data.getBundleExtra("bundle").getSerializable("result");
            tvRecipients.setText(recipientsResultData.getAddress_person() + recipientsResultData.getAddress_phone() + recipientsResultData.getAddress_area() + recipientsResultData.getAddress_detail());
        } else if (requestCode == 4 && resultCode == 4) {
            senderResultData = (AddressInfoBean.DataBean) data.getBundleExtra("bundle").getSerializable("result");
            tvMailing.setText(senderResultData.getAddress_person() + senderResultData.getAddress_phone() + senderResultData.getAddress_area() + senderResultData.getAddress_detail());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
