/*
 * Shows a bus trip order in one of two modes, chosen by the "type" extra. In confirm mode it reads
 * a schedule (QueryBusListBean), asks the server whether the line needs named passengers (isAuth),
 * and keeps the ticket count in the shared field num. That count comes either from the plus/minus
 * buttons or from passengers picked in a popup, and setMoney redraws the price after each change.
 * createOrder submits the order and reopens this same class in pay mode with the new order id. In
 * pay mode, getOrderDetail loads the order, bindData fills the views and starts a one-second
 * Handler countdown, and paying or cancelling leads to the paySuc/payFailed callbacks or to
 * CancelActivity and onActivityResult.
 */
package com.garvoza.dzbus.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.common.BgUtil;
import com.evterel.common.activity.CancelActivity;
import com.evterel.common.activity.OperationSucActivity;
import com.evterel.common.activity.PayBaseActivity;
import com.evterel.common.mvp.home.HomeFirstActivity;
import com.evterel.component.Config;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.app.ActManager;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.BusOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.result.EmResult;
import com.evterel.component.result.EmResult2;
import com.evterel.component.utils.CommonUtil;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.TimeUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.EmojiWatcher;
import com.garvoza.dzbus.BusService;
import com.garvoza.dzbus.R;
import com.garvoza.dzbus.entity.IsAuthBean;
import com.garvoza.dzbus.entity.QueryBusListBean;
import com.garvoza.pinche.DetailedPopupWindow;
import com.garvoza.pinche.PassengerListPopupWindow;
import com.garvoza.pinche.PincheService;
import com.garvoza.pinche.activity.AddPassengerActivity;
import com.garvoza.pinche.adapter.CreatePassengerAdapter;
import com.garvoza.pinche.entity.PassengerBean;
import com.garvoza.pinche.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered under this router path, so other modules can open the screen by path. It also acts as
 * the delete listener of its own passenger adapter.
 */
@Route(path = "/dzbus/DZBusConfirmOrderActivity")
public class DZBusConfirmOrderActivity extends PayBaseActivity implements View.OnClickListener, CreatePassengerAdapter.OnDeleteListener {

    /**
     * Mode read once from the intent, defaulting to CONFIRM_ORDER. It decides which branch
     * changeUi takes and what a tap on btn_to_pay does.
     */
    private int type;
    /**
     * The two mode values; createOrder passes PAY_ORDER when it reopens this screen for a new
     * order.
     */
    public static final int CONFIRM_ORDER = 0;
    public static final int PAY_ORDER = 1;

    private CusToolbar cusToolbar;
    private TextView tvStartCity;
    private TextView tvEndCity;
    private TextView tvArriveTime;
    private EditText edtPutPhoneNum;
    private ImageView imgPassengerNumCon;
    private TextView tvPassengerNum;
    private ImageView imgPassengerNumAdd;
    private EditText edtMark;
    private ImageView ivStationDetail;
    private TextView tvLookUserAgreement;
    private TextView tvRefuseTicketInfo;
    private TextView tvPassengerInfo;
    private TextView tvMoney;
    private TextView tvNewMoney;
    private Button btnToPay;
    private LinearLayout lyAgreement;
    private TextView tvTimeCountDown;
    private TextView btnCancelOrder;
    private ImageView ivAgreement;
    private TextView tvEndAddress;
    private TextView tvStartAddress;
    private LinearLayout llBottomAgreement;
    private LinearLayout llBottomAction;

    /**
     * Set only in pay mode, when getOrderDetail succeeds. It stays null until then, which is why
     * the pay click checks it first.
     */
    private BusOrder busOrder;
    /**
     * Created only in pay mode, in changeUi; each message it handles is one countdown tick.
     * onDestroy clears it when it is non-null.
     */
    private Handler handler;
    /**
     * Seconds left before the payment deadline. bindData computes it, and every handler tick
     * lowers it by one.
     */
    private long totalTime;
    /**
     * Schedule passed in by the caller in confirm mode; changeUi, setMoney, onClick and
     * createOrder all read it.
     */
    private QueryBusListBean listBean;
    /**
     * Formats the total with exactly two decimals; for example 76.5 becomes "76.50".
     */
    private DecimalFormat decimalFormat;
    private ImageView ivStart;
    private ImageView ivEnd;

    /**
     * Copied from listBean.seats each time the passenger popup opens, and handed to the popup.
     */
    private int seatNumber;
    /**
     * Order id from the "order_id" extra, or 0 when absent; getOrderDetail and cancelOrder send
     * it.
     */
    private long orderId;
    private DetailedPopupWindow detailPopupWindow;
    private Dialog payDialog;

    private CreatePassengerAdapter passengerAdapter;
    private TextView tvConfirmAddPassenger;//新建乘车人
    private RecyclerView rvBusPassenger;//选择乘车人列表
    private ImageView ivMailList;//通讯录图标
    private EditText etNewPhone;//乘车人电话
    private TextView tvBusNumber;//乘车人数
    private TextView tvBusDetailed;//乘车详情
    private LinearLayout layBusDetailed;//详情布局
    private TextView tvBusDetailedPrice;//出行价格
    private RelativeLayout layMain;
    private LinearLayout layPassengerNum;//选择乘车人人数，返回默认人数1
    private LinearLayout layAddPassenger;//添加乘车人，默认人数为0
    private RelativeLayout rlNewOrder;
    private Button btnCreate;
    private TextView tvAddTip;

    private int selectNumber;//所选取的乘车人人数
    /**
     * Chosen passenger ids joined by StringUtil.listToString, rebuilt in onSure and onDelete.
     * isAuth sets it to empty when the line needs no names, and createOrder sends it.
     */
    private String ids;
    /**
     * Ticket count used for the price and sent to the server. isAuth sets it to 0 or 1, the
     * plus/minus buttons move it, and a passenger selection sets it to the number of passengers
     * chosen.
     */
    private int num;//实际乘客人数
    /**
     * False until isAuth's reply; only the strings "true" and "false" change it.
     */
    private boolean isStartAuth;//此线路乘车人是否实名认证
    /**
     * True means the next tap on the details text expands the price breakdown.
     */
    private boolean isShowDetailed = true;

    private final String TAG = "DZBusConfirmOrderActivity";

    @Override
    public int getLayoutId() {
        return R.layout.dzbus_activity_confirm_order;
    }

    /**
     * The extras must be read before changeUi runs, because changeUi and setMoney dereference
     * listBean in confirm mode. isAuth starts here so the passenger layout can be switched once
     * its main-thread reply arrives.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {

        super.initViews(savedInstanceState);
        type = getIntent().getIntExtra("type", CONFIRM_ORDER);
        orderId = getIntent().getLongExtra("order_id", 0);
        // Only confirm-mode callers send the schedule; in pay mode listBean stays null.
        if (getIntent().hasExtra("queryBusListBean")) {
            listBean = (QueryBusListBean) getIntent().getSerializableExtra("queryBusListBean");
            isAuth(listBean.lineId);
        }
        decimalFormat = new DecimalFormat("0.00");
        cusToolbar = (CusToolbar) findViewById(R.id.cus_toolbar);
        cusToolbar.setLeftBack(view -> finish());
        cusToolbar.setTitle(type == CONFIRM_ORDER ? R.string.confirm_order : R.string.order_info);
        tvStartCity = (TextView) findViewById(R.id.tv_start_city);
        tvEndCity = (TextView) findViewById(R.id.tv_end_city);
        tvArriveTime = (TextView) findViewById(R.id.tv_arrive_time);
        edtPutPhoneNum = (EditText) findViewById(R.id.edt_put_phone_num);
        imgPassengerNumCon = (ImageView) findViewById(R.id.img_passenger_num_con);
        tvPassengerNum = (TextView) findViewById(R.id.tv_passenger_num);
        imgPassengerNumAdd = (ImageView) findViewById(R.id.img_passenger_num_add);
        edtMark = (EditText) findViewById(R.id.edt_mark);
        ivStationDetail = (ImageView) findViewById(R.id.iv_station_detail);
        tvLookUserAgreement = (TextView) findViewById(R.id.tv_look_user_agreement);
        tvRefuseTicketInfo = (TextView) findViewById(R.id.tv_refuse_ticket_info);
        tvPassengerInfo = (TextView) findViewById(R.id.tv_passenger_info);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvNewMoney = (TextView) findViewById(R.id.tv_money_new);
        btnToPay = (Button) findViewById(R.id.btn_to_pay);
        lyAgreement = (LinearLayout) findViewById(R.id.ly_agreement);
        tvTimeCountDown = (TextView) findViewById(R.id.tv_time_count_down);
        btnCancelOrder = (TextView) findViewById(R.id.btn_cancel_order);
        ivAgreement = (ImageView) findViewById(R.id.iv_agreement);
        tvEndAddress = (TextView) findViewById(R.id.tv_end_address);
        tvStartAddress = (TextView) findViewById(R.id.tv_start_address);
        llBottomAgreement = (LinearLayout) findViewById(R.id.ll_bottom_agreement);
        llBottomAction = (LinearLayout) findViewById(R.id.ll_bottom_action);
        ivStart = (ImageView) findViewById(R.id.iv_start);
        ivEnd = (ImageView) findViewById(R.id.iv_end);
        tvConfirmAddPassenger = (TextView) findViewById(R.id.tv_act_bus_confirm_add);
        etNewPhone = (EditText) findViewById(R.id.et_input_phone);
        rvBusPassenger = (RecyclerView) findViewById(R.id.rv_act_bus_passenger);
        tvBusNumber = (TextView) findViewById(R.id.tv_act_bus_create_number);
        tvBusDetailed = (TextView) findViewById(R.id.tv_act_bus_create_detailed);
        layBusDetailed = (LinearLayout) findViewById(R.id.lay_act_bus_create_detailed);
        tvBusDetailedPrice = (TextView) findViewById(R.id.tv_act_bus_create_detailed_price);
        layMain = (RelativeLayout) findViewById(R.id.lay_main);
        layPassengerNum = (LinearLayout) findViewById(R.id.lay_act_bus_create_passenger_number);
        layAddPassenger = (LinearLayout) findViewById(R.id.lay_act_bus_add_passenger);
        btnCreate = (Button) findViewById(R.id.to_create_order);
        rlNewOrder = (RelativeLayout) findViewById(R.id.rl_act_bus_create_price);
        ivMailList = (ImageView) findViewById(R.id.iv_act_confirm_tongxunlu);
        tvAddTip = (TextView) findViewById(R.id.tv_act_bus_confirm_add_tip);

        // The adapter calls back onDelete, which keeps num, ids and the price in step with the
        // passengers still listed.
        passengerAdapter = new CreatePassengerAdapter(this);
        rvBusPassenger.setLayoutManager(new LinearLayoutManager(this));
        rvBusPassenger.setAdapter(passengerAdapter);

        passengerAdapter.setListener(this);

        ivMailList.setOnClickListener(this);
        btnToPay.setOnClickListener(this);
        btnCreate.setOnClickListener(this);
        tvConfirmAddPassenger.setOnClickListener(this);
        tvBusDetailed.setOnClickListener(this);
        // Called last, since both branches touch views found above.
        changeUi();
    }

    /**
     * Switches the layout between the editable confirm form and the read-only pay view. Each
     * branch attaches click listeners only to the controls it shows.
     */
    private void changeUi() {
        if (type == CONFIRM_ORDER) {
            btnToPay.setText("确认下单");
            btnToPay.setVisibility(View.GONE);
            ivMailList.setVisibility(View.VISIBLE);
            imgPassengerNumCon.setOnClickListener(this);
            imgPassengerNumAdd.setOnClickListener(this);

            tvTimeCountDown.setVisibility(View.GONE);
            llBottomAction.setVisibility(View.VISIBLE);
            llBottomAgreement.setVisibility(View.VISIBLE);
            btnCancelOrder.setVisibility(View.GONE);
            imgPassengerNumCon.setVisibility(View.VISIBLE);
            imgPassengerNumAdd.setVisibility(View.VISIBLE);

            tvLookUserAgreement.setOnClickListener(this);
            tvRefuseTicketInfo.setOnClickListener(this);
            tvPassengerInfo.setOnClickListener(this);

            ivAgreement.setOnClickListener(this);
            ivStationDetail.setOnClickListener(this);
            ivStationDetail.setVisibility(View.VISIBLE);
            // Station names are shown twice, as city headers and as addresses.
            tvStartCity.setText(listBean.startStationName);
            tvEndCity.setText(listBean.endStationName);
            tvStartAddress.setText(listBean.startStationName);
            tvEndAddress.setText(listBean.endStationName);
            // The agreement starts accepted, so an order can be placed without tapping the
            // checkbox.
            ivAgreement.setSelected(true);

            // The schedule time is in seconds and multiplied by a long 1000L to get milliseconds.
            // With an int multiplier, a value of 2,000,000,000 times 1000 would overflow before
            // the widening.
            tvArriveTime.setText(TimeUtil.getTime("yyyy年MM月dd日 HH:mm", listBean.time * 1000L));
            // Prefills the saved passenger phone, or empty when none is stored. The field is then
            // disabled, so this saved value is what the order sends.
            String phoneNub = XApp.getMyPreferences().getString("passenger_phone", "");
            etNewPhone.setText(phoneNub);
            etNewPhone.addTextChangedListener(new EmojiWatcher(etNewPhone));
            etNewPhone.setEnabled(false);
            edtMark.addTextChangedListener(new EmojiWatcher(edtMark));

            ivStart.setVisibility(View.GONE);
            ivEnd.setVisibility(View.GONE);
        } else {

            ivStart.setVisibility(View.GONE);
            ivEnd.setVisibility(View.GONE);
            ivMailList.setVisibility(View.GONE);
            ivStationDetail.setVisibility(View.GONE);
            tvAddTip.setVisibility(View.GONE);

            // Pay mode: the pay button and cancel link are shown, and the counters, agreement row
            // and passenger picker are hidden.
            btnToPay.setText("去支付");
            btnToPay.setVisibility(View.VISIBLE);
            btnCancelOrder.setOnClickListener(this);
            btnCancelOrder.setVisibility(View.VISIBLE);
            llBottomAction.setVisibility(View.GONE);
            llBottomAgreement.setVisibility(View.GONE);
            imgPassengerNumCon.setVisibility(View.GONE);
            imgPassengerNumAdd.setVisibility(View.GONE);

            tvTimeCountDown.setVisibility(View.VISIBLE);
            layAddPassenger.setVisibility(View.GONE);
            layPassengerNum.setVisibility(View.VISIBLE);
            rlNewOrder.setVisibility(View.GONE);

            // TYPE_NULL keeps the keyboard from opening, so the phone and remark fields only
            // display the loaded order.
            etNewPhone.setInputType(InputType.TYPE_NULL);
            edtMark.setInputType(InputType.TYPE_NULL);
            edtMark.setSingleLine(false);

            // Each tick lowers totalTime by one second before showing it. For example, 125 becomes
            // 124 and shows 2 minutes 4 seconds. At zero the screen shows a toast and closes.
            handler = new Handler(message -> {
                //付款倒计时，每秒刷新一次
                totalTime -= 1;
                if (totalTime <= 0) {
                    ToastUtil.showMessage(this, "订单时效已过");
                    finish();
                } else {
                    long minute = totalTime / 60;
                    long second = totalTime % 60;
                    tvTimeCountDown.setText("剩余" + minute + "分" + second + "秒");
                    // Only this line schedules the next tick, so one chain of messages runs, and
                    // it ends when time runs out or onDestroy clears the queue.
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
                return true;
            });
            // Must run after the handler exists, because bindData sends the first tick through it.
            getOrderDetail();
        }
    }


    /**
     * 查询乘车人列表
     */
    private void onQueryPassengerList() {
        // The current user's passenger id, used as the query key for their saved passenger list.
        Long passengerId = EmUtil.getPasId();
        Log.e("CreateActivity", "passengerId====" + passengerId);
        Observable<EmResult2<List<PassengerBean.DataBean>>> observable = ApiManager.getInstance().createApi(Config.HOST, PincheService.class)
                .onQueryPassenger(passengerId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        // On success the data list goes straight into the selection popup.
        mRxManager.add(observable.subscribe(new MySubscriber<>(this, true, true,
                passengerBean -> showPassengerList(passengerBean.data))));
    }

    /**
     * 展示乘车人列表
     *
     * @param passengerListBeans
     */
    private void showPassengerList(List<PassengerBean.DataBean> passengerListBeans) {
        // Opens a bottom popup that is full width and 1/2.5 of the screen height; a 2000 px screen
        // gives 800 px. The window behind it is dimmed to 0.5 alpha, and its dismiss listener puts
        // it back to 1.
        seatNumber = listBean.seats;
        PassengerListPopupWindow popupWindow = new PassengerListPopupWindow(this);
        popupWindow.setWidth(this.getWindowManager().getDefaultDisplay().getWidth());
        popupWindow.setHeight((int) (this.getWindowManager().
                getDefaultDisplay().getHeight() / 2.5));
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setSeatNumber(seatNumber);
        BgUtil.setBackgroundAlpha(0.5f, this);
        popupWindow.setFocusable(false);
        popupWindow.setPassengerData(passengerListBeans);
        popupWindow.showAtLocation(layMain, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BgUtil.setBackgroundAlpha(1f, DZBusConfirmOrderActivity.this);
            }
        });
        popupWindow.setOnAddPassengerListener(new PassengerListPopupWindow.OnAddPassengerListener() {
            @Override
            public void addPassenger() {

                Intent intent = new Intent(DZBusConfirmOrderActivity.this, AddPassengerActivity.class);
                intent.putExtra("actType", 1);
                startActivity(intent);
                popupWindow.dismiss();
            }

            /** 选择的乘车人员和个数
             * @param listBeans
             */
            @Override
            public void onSure(List<PassengerBean.DataBean> listBeans) {
                selectNumber = listBeans.size();
                if (selectNumber > 0) {
                    tvAddTip.setVisibility(View.GONE);
                } else {
                    tvAddTip.setVisibility(View.VISIBLE);
                }
                passengerAdapter.setPassengerData(listBeans);
                tvBusNumber.setText("共" + selectNumber + "人");
                num = selectNumber;
                setMoney();

                List<String> idsList = new ArrayList<String>();
                for (PassengerBean.DataBean bean : listBeans) {
                    idsList.add(String.valueOf(bean.getId()));
                }
                ids = StringUtil.listToString(idsList);
                Log.e("CreateActivity", "ids====" + ids);
            }

            @Override
            public void onEdit(PassengerBean.DataBean dataBean) {
                Intent intent = new Intent(DZBusConfirmOrderActivity.this, AddPassengerActivity.class);
                intent.putExtra("actType", 2);
                intent.putExtra("updateOldInfo", dataBean);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 获取订单详情
     */

    private void getOrderDetail() {
        com.evterel.component.utils.Log.e("DZBusConfirmOrderActivity", "orderId===" + orderId);
        Observable<BusOrder> observable = ApiManager.getInstance().createApi(Config.HOST, BusService.class)
                .getBusOrder(orderId)
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        mRxManager.add(observable.subscribe(new MySubscriber<BusOrder>(this, true, true, new HaveErrSubscriberListener<BusOrder>() {
            @Override
            public void onNext(BusOrder order) {
                busOrder = order;
                bindData();
            }

            @Override
            public void onError(int code) {

            }
        })));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Draws a loaded order and starts the countdown. In pay mode the handler always exists,
     * because changeUi creates it before calling getOrderDetail.
     */
    private void bindData() {

        tvStartCity.setText(busOrder.startStationName);
        tvEndCity.setText(busOrder.endStationName);
        tvStartAddress.setText(busOrder.startStationName);
        tvEndAddress.setText(busOrder.endStationName);

        if (!TextUtils.isEmpty(busOrder.orderRemark)) {
            edtMark.setText(busOrder.orderRemark);
        }
        tvArriveTime.setText(TimeUtil.getTime("yyyy年MM月dd日 HH:mm", busOrder.bookTime * 1000L));
        etNewPhone.setText(busOrder.passengerPhone);
        tvPassengerNum.setText(String.valueOf(busOrder.ticketNumber));
        tvMoney.setText("￥" + busOrder.money);

        // The deadline is created + payMinute*60 seconds, minus the current time in seconds. With
        // a 15-minute limit and an order made 300 s ago: 900 − 300 = 600. The first tick shows 9
        // minutes 59 seconds, because it decrements before drawing.
        totalTime = busOrder.payMinute * 60 + busOrder.created - System.currentTimeMillis() / 1000;
        // An expired order only gets a toast; no tick is sent, so the screen stays open without a
        // countdown.
        if (totalTime <= 0) {
            ToastUtil.showMessage(this, "订单付款时效已过");
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 跳转到web页面展示协议等
     *
     * @param id
     */
    private void jumpToWeb(int id) {
        String title = "";
        String articleName = "";
        if (id == R.id.tv_passenger_info) {
            title = "乘客须知";
            articleName = "passengerCreateCountryOrderNotes";
        }
        if (id == R.id.tv_refuse_ticket_info) {
            title = "退票须知";
            articleName = "passengerCountryRefund";

        }
        if (id == R.id.tv_look_user_agreement) {
            title = "用户服务协议";
            articleName = "passengerCreateCountryOrderService";
        }
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", Config.H5_HOST + "#/protocol?articleName=" + articleName + "&appKey=" + Config.APP_KEY);
        startActivity(intent);
    }

    /**
     * One dispatcher for every clickable view, keyed by id. The ids differ, so only one branch
     * runs per tap. The API level note is for getDrawable(int, Theme), used by the details toggle.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        final int i = view.getId();
        // Opens the line detail with the schedule id as a string and both stations' names and ids.
        if (i == R.id.iv_station_detail) {
            Intent intent = new Intent(this, ALineDetailActivity.class);
            intent.putExtra("id", String.valueOf(listBean.id));
            intent.putExtra("start", listBean.startStationName);
            intent.putExtra("startId", listBean.startId);
            intent.putExtra("end", listBean.endStationName);
            intent.putExtra("endId", listBean.endId);
            startActivity(intent);
        }
        if (i == R.id.tv_passenger_info
                || i == R.id.tv_refuse_ticket_info
                || i == R.id.tv_look_user_agreement) {
            jumpToWeb(view.getId());
        }
        // The count never drops below 1 here. Lowering it re-enables the plus button and restores
        // its normal icon.
        if (i == R.id.img_passenger_num_con) {
            if (num > 1) {
                num--;
            }
            imgPassengerNumAdd.setClickable(true);
            imgPassengerNumAdd.setImageResource(R.mipmap.c_add_num);
            setMoney();

        }
        // Unless restrict is 1, the count stops at listBean.seats. With 4 seats, going from 3 to 4
        // disables and greys the plus button. Further taps leave num alone but still redraw the
        // price.
        if (i == R.id.img_passenger_num_add) {
            com.evterel.component.utils.Log.e(TAG, "listBean.seats===" + listBean.seats);
            com.evterel.component.utils.Log.e(TAG, "listBean.restrict===" + listBean.restrict);
            if (listBean.restrict == 1) {//restrict 1:没有限制
                num++;
            } else if (num < listBean.seats) {
                num++;
                if (num == listBean.seats) {
                    imgPassengerNumAdd.setClickable(false);
                    imgPassengerNumAdd.setImageResource(R.mipmap.c_add_num_sub);
                }
            }
            setMoney();

        }
        if (i == R.id.btn_cancel_order) {
            cancelOrder();
        }
        // In pay mode this opens the payment dialog with the loaded order's id and amount. In
        // confirm mode it validates the phone first; changeUi hides this button in that mode.
        if (i == R.id.btn_to_pay) {
            if (type == CONFIRM_ORDER) {
                // The placeholder text counts as no phone entered.
                if (TextUtils.isEmpty(etNewPhone.getText()) || TextUtils.equals("请输入电话", etNewPhone.getText())) {
                    ToastUtil.showMessage(this, "请输入乘车人电话号码");
                } else if (!CommonUtil.isMobileNO(etNewPhone.getText().toString())) {
                    ToastUtil.showMessage(this, "请输入正确的手机号码");
                } else {
                    createOrder();
                }

            } else {
                if (null != busOrder) {
                    showPayDialog(busOrder.orderId, busOrder.money);
                }
            }

        }
        // Checks run in order: phone present, phone valid, passengers chosen when the line needs
        // names, agreement accepted. The first failure shows a toast and stops.
        if (i == R.id.to_create_order) {//确定新建订单
            if (TextUtils.isEmpty(etNewPhone.getText()) || TextUtils.equals("请输入电话", etNewPhone.getText())) {
                ToastUtil.showMessage(this, "请输入乘车人电话号码");
            } else if (!CommonUtil.isMobileNO(etNewPhone.getText().toString())) {
                ToastUtil.showMessage(this, "请输入正确的手机号码");
            } else if (isStartAuth && ("".equals(ids) || ids == null)) {
                ToastUtil.showMessage(this, "请选择乘车人");
            } else if (!ivAgreement.isSelected()) {
                ToastUtil.showMessage(this, "请先同意用户服务协议");
            } else {
                createOrder();
            }
        }
        // Toggles the agreement state and, with it, the pay button's look and clickability. The
        // create button instead checks isSelected when tapped.
        if (i == R.id.iv_agreement) {
            if (ivAgreement.isSelected()) {
                ivAgreement.setSelected(false);
                ivAgreement.setImageResource(R.mipmap.c_decline);
                btnToPay.setBackgroundResource(R.drawable.shape_grey_btn);
                btnToPay.setClickable(false);

            } else {
                ivAgreement.setSelected(true);
                ivAgreement.setImageResource(R.mipmap.c_confirm);
                btnToPay.setBackgroundResource(R.drawable.shape_green_btn);
                btnToPay.setClickable(true);

            }
        }
        if (i == R.id.tv_act_bus_confirm_add) {//新建乘车人点击
            onQueryPassengerList();
        }
        // Expands or collapses the price breakdown and swaps the arrow icon to match.
        if (i == R.id.tv_act_bus_create_detailed) {//详情
            if (isShowDetailed) {//展示详情
                layBusDetailed.setVisibility(View.VISIBLE);
                tvBusDetailed.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(com.garvoza.pinche.R.mipmap.shouqi, null), null);//设置bui详情旁边的图标
                tvBusDetailed.setCompoundDrawablePadding(4);
                isShowDetailed = false;
            } else {
                tvBusDetailed.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(com.garvoza.pinche.R.mipmap.zhedie, null), null);//设置bui详情旁边的图标
                tvBusDetailed.setCompoundDrawablePadding(4);
                layBusDetailed.setVisibility(View.GONE);
                isShowDetailed = true;
            }
        }
        if (i == R.id.iv_act_confirm_tongxunlu) {//通信录

        }

    }

    /**
     * Request code 100. onActivityResult does not check the code: any RESULT_OK return counts as a
     * finished cancellation.
     */
    private void cancelOrder() {
        Intent intent = new Intent(this, CancelActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", "country");
        startActivityForResult(intent, 100);
    }

    /**
     * Redraws the count and prices from num and listBean.ticket. For a ticket of 12.5 and 2
     * people, the total shows ￥25.00 and the breakdown ￥12.5x2人. It needs listBean, so it only
     * works in confirm mode.
     */
    private void setMoney() {

        tvPassengerNum.setText(String.valueOf(num));
        tvNewMoney.setText("￥" + decimalFormat.format(listBean.ticket * num));
        tvBusDetailedPrice.setText("￥" + listBean.ticket + "x" + num + "人");//设置出行价格明细
        tvBusNumber.setText("共" + num + "人");//设置乘车人数
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a cancellation, ActManager trims the activity stack back to HomeFirstActivity,
        // OperationSucActivity opens with type 3, and this screen closes.
        if (resultCode == RESULT_OK) {
            ActManager.getInstance().finishTopFromTargetActivity(this, HomeFirstActivity.class);//取消订单
            Intent intent = new Intent(this, OperationSucActivity.class);
            intent.putExtra("type", 3);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sends the schedule, the station and line ids, num, the phone, the remark and ids. The server
     * returns the new order id as a Long.
     */
    private void createOrder() {

        long getPasId = EmUtil.getPasId();
        String passengerId = String.valueOf(getPasId);
        com.evterel.component.utils.Log.e(TAG, "startStationId===" + listBean.startId);
        com.evterel.component.utils.Log.e(TAG, "endStationId===" + listBean.endId);
        com.evterel.component.utils.Log.e(TAG, "scheduleId===" + listBean.id);
        com.evterel.component.utils.Log.e(TAG, "channelAlias===passenger");
        com.evterel.component.utils.Log.e(TAG, "lineId===" + listBean.lineId);
        com.evterel.component.utils.Log.e(TAG, "ticketNumber===" + num);
        com.evterel.component.utils.Log.e(TAG, "passengerPhone===" + etNewPhone.getText().toString());
        com.evterel.component.utils.Log.e(TAG, "orderRemark===" + edtMark.getText().toString());
        com.evterel.component.utils.Log.e(TAG, "orderType===" + "custom");
        com.evterel.component.utils.Log.e(TAG, "friendIds===" + ids);
        com.evterel.component.utils.Log.e(TAG, "passengerId===" + passengerId);

        DZBusConfirmOrderActivity activity = this;
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, BusService.class)
                .createOrder(listBean.startId, listBean.endId, listBean.id, "passenger", listBean.lineId, num
                        , etNewPhone.getText().toString(), edtMark.getText().toString(), "custom", ids, passengerId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<Long>(this, true, false, newOrderId -> {
                    // On success the stack is trimmed to HomeFirstActivity, and this class reopens
                    // in PAY_ORDER mode with the new id, so payment uses the same screen's pay
                    // branch.
                    ActManager.getInstance().finishTopFromTargetActivity(activity, HomeFirstActivity.class);
                    Intent intent = new Intent(activity, DZBusConfirmOrderActivity.class);
                    intent.putExtra("order_id", newOrderId);
                    intent.putExtra("type", PAY_ORDER);
                    activity.startActivity(intent);
                    activity.finish();
                }))
        );
    }


    /**
     * post queues the navigation on the main thread. It opens OperationSucActivity with the paid
     * order id as a Long and order type "custom", then closes this screen.
     */
    @Override
    protected void paySuc(String orderId, String payInfo) {

        DZBusConfirmOrderActivity activity = this;
        tvArriveTime.post(() -> {
            Intent intent = new Intent(activity, OperationSucActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("orderId", Long.valueOf(orderId));
            intent.putExtra("orderType", "custom");
            activity.startActivity(intent);
            activity.finish();
        });

    }

    /**
     * After the base handling, the server is told with cancelPay(orderId, "0"); its reply code is
     * only logged.
     */
    @Override
    protected void payFailed(String orderId, String payInfo) {
        super.payFailed(orderId, payInfo);
        com.evterel.component.utils.Log.e("DZBusConfirmOrderActivity", "=====");
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, BusService.class).cancelPay(orderId, "0")
                .subscribeOn(Schedulers.io())//只需要请求后台告知取消,
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<EmResult>(this, true, false, result ->
                        com.evterel.component.utils.Log.e("DZBusConfirmOrderActivity", "code：" + result.getCode()))));
    }

    //已选乘车人列表（CreatePassengerAdapter）点击"删除"的时候回调该方法
    @Override
    public void onDelete(List<PassengerBean.DataBean> passengers) {
        selectNumber = passengers.size();
        if (selectNumber > 0) {
            tvAddTip.setVisibility(View.GONE);
        } else {
            tvAddTip.setVisibility(View.VISIBLE);
        }

        passengerAdapter.setPassengerData(passengers);
        num = selectNumber;
        setMoney();

        List<String> idsList = new ArrayList<String>();
        for (PassengerBean.DataBean bean : passengers) {
            idsList.add(String.valueOf(bean.getId()));
        }
        ids = StringUtil.listToString(idsList);

    }

    /**
     * 查询乘车人是否需要实名认证接口
     *
     * @param lineId
     */
    private void isAuth(long lineId) {
        DZBusConfirmOrderActivity activity = this;
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, BusService.class)
                .onIsAuth(lineId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<IsAuthBean>(this, true, false, (authBean) -> {
                    String obj = authBean.getObject();
                    com.evterel.component.utils.Log.e(TAG, "obj====" + obj);
                    if ("false".equals(obj)) {
                        isStartAuth = false;
                    } else if ("true".equals(obj)) {
                        isStartAuth = true;
                    }

                    if (isStartAuth) {//需要实名认证
                        layAddPassenger.setVisibility(View.VISIBLE);
                        layPassengerNum.setVisibility(View.GONE);
                        num = 0;
                    } else {
                        layAddPassenger.setVisibility(View.GONE);
                        layPassengerNum.setVisibility(View.VISIBLE);
                        ids = "";
                        num = 1;
                    }
                    activity.setMoney();
                })));
    }

    /**
     * Tells the base activity that swiping is off for this screen.
     */
    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
