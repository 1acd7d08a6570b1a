/*
 * Builds, prices and submits a carpool order for one scheduled run, which arrives as the
 * "banciInfo" intent extra. initViews reads the run and the saved station-site values, binds the
 * views, and starts two requests. isAuth decides whether the form shows a selected-passenger list
 * or a plain passenger counter. queryStationId fills in the run's start and end station ids. The
 * shared state is currentNo, the passenger count: the counter buttons, the number field's text
 * watcher, passenger selection and passenger deletion all set it and then call showFee to reprice.
 * setCreate checks the phone, the passengers and the count before it posts the order and opens the
 * new order's page.
 */
package com.garvoza.pinche.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.evterel.common.BgUtil;
import com.evterel.component.Config;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.TimeUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.KeyBoardEditText;
import com.google.gson.Gson;
import com.garvoza.pinche.DetailedPopupWindow;
import com.garvoza.pinche.PassengerListPopupWindow;
import com.garvoza.pinche.PincheService;
import com.garvoza.pinche.R;
import com.garvoza.pinche.adapter.CreatePassengerAdapter;
import com.garvoza.pinche.entity.BanciInfo;
import com.garvoza.pinche.entity.BudgetBean;
import com.garvoza.pinche.entity.LineStationEntity;
import com.milavo.fight.entity.MapPositionModel;
import com.garvoza.pinche.entity.PassengerBean;
import com.garvoza.pinche.util.StringUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 创建行程
 */
public class CreateActivity extends RxBaseActivity implements CreatePassengerAdapter.OnDeleteListener,DetailedPopupWindow.OnShowHideListener {

    public static final int SELECT_PLACE = 0x11;
    public static final int SELECT_COUPON = 0x12;

    /**
     * Run being booked, read from the intent in initViews; queryStationId overwrites its startId
     * and endId, and setCreate sends them with the order.
     */
    BanciInfo banciInfo;
    /**
     * Holds budgetFee, the gross fare before the site deduction, which showFee writes on every
     * reprice.
     */
    BudgetBean budgetBean;

    /**
     * 可乘坐人数
     */
    private int seatNumber;

    TextView startCity;
    TextView endCity;
    TextView timeZone;
    TextView startPlace;
    TextView endPlace;
    TextView inputPhone;
    ImageView sub;
    ImageView add;
    KeyBoardEditText editNumber;
    EditText inputRemark;
    CheckBox checkBox;
    TextView agreeText;
    TextView toAgree;
    TextView toCancelText;
    TextView toPasText;
    Button toCreate;
    TextView price;

    /**
     * Size of the last selected passenger list; currentNo is copied from it when passengers are
     * chosen or deleted.
     */
    private int selectNumber;
    /**
     * Passenger count used for pricing and sent as the seat count. It starts at 0, isAuth sets it
     * to 0 or 1, and the counter, the number field or passenger selection change it afterwards.
     */
    private int currentNo;

    private RelativeLayout layMain;

    private TextView disMoney;//减去的金额

    private CreatePassengerAdapter passengerAdapter;

    private RecyclerView rvPassenger;
    private TextView tvAddPassenger;

    private EditText etNewPhone;

    /**
     * 服务费-提示
     */
    private ImageView ivStartTip;

    /**
     * Read from preferences with "0" as the default; any other value shows the start tip and is
     * sent with the order.
     */
    private String siteId;
    /**
     * Per-passenger amount that showFee multiplies by currentNo and subtracts from the fare.
     */
    private float siteMoney;

    /**
     * 优惠券id
     */
    private Long couponId = null;

    /**
     * Selected passenger ids joined by StringUtil.listToString; null until a selection is made, or
     * set to "" by the non-auth branch of isAuth.
     */
    private String ids;
    private TextView tvNumber;
    private TextView tvDetailed;
    private LinearLayout layDetailed;
    private TextView tvDetailedPrice;
    private LinearLayout layAddPassenger;
    private LinearLayout layPassengerNumber;
    private TextView tvAddTip;
    public static final String TAG = "CreateActivity::";

    private DetailedPopupWindow popupWindow;
    private RelativeLayout rlCreatePrice;

    @Override
    public void initToolBar() {
        // The toolbar's back arrow simply finishes the activity, discarding the form.
        super.initToolBar();
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> {
            finish();
        });
        toolbar.setTitle("订单信息");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pinche_create;
    }

    private String startId;
    /**
     * Result of isAuth; it stays false until the response says "true", and it decides whether
     * setCreate requires selected passengers.
     */
    private boolean isStartAuth;

    @SuppressLint("ResourceType")
    @Override
    public void initViews(Bundle savedInstanceState) {
        // The extra must be present, because banciInfo is dereferenced immediately for the line
        // id.
        banciInfo = (BanciInfo) getIntent().getSerializableExtra("banciInfo");
        // Comma-separated station ids that queryStationId matches against the line's stations to
        // choose the boarding station.
        startId = getIntent().getStringExtra("startId");

        siteId = XApp.getMyPreferences().getString("station_site_id", "0");
        siteMoney = XApp.getMyPreferences().getFloat("station_site_money", 0);

        //拼车是否校验该线路
        isAuth(banciInfo.lineId);

        layMain = findViewById(R.id.layout_main);

        startCity = findViewById(R.id.start_city);
        endCity = findViewById(R.id.end_city);
        timeZone = findViewById(R.id.time_zone);
        startPlace = findViewById(R.id.start_place);
        endPlace = findViewById(R.id.end_place);
        inputPhone = findViewById(R.id.input_phone);
        sub = findViewById(R.id.sub);
        add = findViewById(R.id.add);
        editNumber = findViewById(R.id.edit_number);
        inputRemark = findViewById(R.id.input_remark);
        checkBox = findViewById(R.id.check_box);
        agreeText = findViewById(R.id.agree_text);
        toAgree = findViewById(R.id.to_agree);
        toCancelText = findViewById(R.id.to_cancel_text);
        toPasText = findViewById(R.id.to_pas_text);
        toCreate = findViewById(R.id.to_create);
        price = findViewById(R.id.price);
        ivStartTip = findViewById(R.id.iv_pinche_create_start_tip);
        disMoney = findViewById(R.id.tv_pinche_pay_discounts_money);
        tvAddPassenger = findViewById(R.id.tv_act_pinche_create_add);
        rvPassenger = findViewById(R.id.rv_act_carpool_passenger);
        etNewPhone = findViewById(R.id.et_input_phone);
        tvNumber = findViewById(R.id.tv_act_carpool_create_number);
        tvDetailed = findViewById(R.id.tv_act_carpool_create_detailed);
        layDetailed = findViewById(R.id.lay_act_carpool_create_detailed);
        tvDetailedPrice = findViewById(R.id.tv_act_carpool_create_detailed_price);
        layAddPassenger = findViewById(R.id.lay_act_carpool_create_add_passenger);
        layPassengerNumber = findViewById(R.id.lay_act_carpool_create_number);
        tvAddTip = findViewById(R.id.tv_act_carpool_create_add_tip);
        rlCreatePrice = findViewById(R.id.rl_act_carpool_create_price);

        passengerAdapter = new CreatePassengerAdapter(this);
        rvPassenger.setLayoutManager(new LinearLayoutManager(this));
        rvPassenger.setAdapter(passengerAdapter);
        // Deleting a passenger in the adapter routes to onDelete, which resets the count and
        // reprices.
        passengerAdapter.setListener(this::onDelete);

        startCity.setText(banciInfo.startStaton);
        endCity.setText(banciInfo.endStaton);
        disMoney.setText(String.valueOf(siteMoney));

        // An empty remaining-votes string counts as zero seats, otherwise it is parsed as an int;
        // the value caps how many passengers the popup lets the user select.
        seatNumber = "".equals(banciInfo.getRemainVotes()) ? 0 : Integer.parseInt(banciInfo.getRemainVotes());
        // The run's coordinates and addresses become the two positions that setCreate sends; the
        // pickers below do not change them on this screen.
        startLatlng = new LatLng(banciInfo.startLat, banciInfo.startLng);
        endLatlng = new LatLng(banciInfo.endLat, banciInfo.endLng);
        startAddr = banciInfo.startAddress;
        endAddr = banciInfo.endAddress;
        startPlace.setText(startAddr);
        endPlace.setText(endAddr);

        // Must exist before the showFee call below, which writes budgetBean.budgetFee.
        budgetBean = new BudgetBean();
        // The service-fee tip appears only when a station site is saved, meaning siteId differs
        // from the "0" default.
        if (!"0".equals(siteId)) {
            ivStartTip.setVisibility(View.VISIBLE);
        } else {
            ivStartTip.setVisibility(View.GONE);
        }
        // currentNo is still 0 here, so the price reads ￥0.00 until the isAuth response sets the
        // count and calls showFee again.
        showFee();
        // The start is shown as a full date and time, the end as a time only, joined by " - ".
        String time = TimeUtil.getTime("yyyy-MM-dd HH:mm", banciInfo.startTime) +
                " - " + TimeUtil.getTime("HH:mm", banciInfo.endTime);
        timeZone.setText(time);


        // Start and end pickers both pass the run as "data"; the start uses flag 0 with onType 2
        // and the end uses flag 1. Both use startActivity, so no result is requested back.
        startPlace.setOnClickListener(v -> {
            Intent intent = new Intent(CreateActivity.this, WeilanActivity.class);
            intent.putExtra("flag", 0);
            intent.putExtra("data", banciInfo);
            intent.putExtra("onType", 2);
            startActivity(intent);
        });

        endPlace.setOnClickListener(v -> {
            Intent intent = new Intent(CreateActivity.this, WeilanActivity.class);
            intent.putExtra("flag", 1);
            intent.putExtra("data", banciInfo);
            startActivity(intent);
        });

        initNoEdit();

        // Initial button state mirrors the agreement check box: green and clickable when checked,
        // gray and not clickable otherwise. The listener below keeps the button in sync.
        if (checkBox.isChecked()) {
            toCreate.setBackgroundColor(getResources().getColor(R.color.color_3e9a59));
            toCreate.setClickable(true);
        } else {
            toCreate.setBackgroundResource(R.drawable.pinche_corners_gray);
            toCreate.setClickable(false);
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toCreate.setBackgroundColor(getResources().getColor(R.color.color_3e9a59));
                    toCreate.setClickable(true);
                } else {
                    toCreate.setBackgroundResource(R.drawable.pinche_corners_gray);
                    toCreate.setClickable(false);
                }
            }
        });


        // The three links open the same web page host and differ only in articleName; each also
        // passes the app key.
        toAgree.setOnClickListener(v -> {
            Intent intent = new Intent(CreateActivity.this, WebActivity.class);
            intent.putExtra("title", "用户服务协议");
            intent.putExtra("url", Config.H5_HOST + "#/protocol?articleName=passengerCreateCarpoolOrderService" + "&appKey=" + Config.APP_KEY);
            startActivity(intent);
        });

        toCancelText.setOnClickListener(v -> {
            Intent intent = new Intent(CreateActivity.this, WebActivity.class);
            intent.putExtra("title", "退票须知");
            intent.putExtra("url", Config.H5_HOST + "#/protocol?articleName=passengerCarpoolRefund" + "&appKey=" + Config.APP_KEY);
            startActivity(intent);
        });

        toPasText.setOnClickListener(v -> {
            Intent intent = new Intent(CreateActivity.this, WebActivity.class);
            intent.putExtra("title", "乘客须知");
            intent.putExtra("url", Config.H5_HOST + "#/protocol?articleName=passengerCreateCarpoolOrderNotes" + "&appKey=" + Config.APP_KEY);
            startActivity(intent);
        });

        // Pre-filled from the saved "passenger_phone", or empty if none is saved; setCreate
        // rejects an empty value.
        etNewPhone.setText(XApp.getMyPreferences().getString("passenger_phone", ""));

        setCreate();//创建行程
        // setOnClickListener inside setCreate makes the button clickable again, so clickability is
        // reapplied from the check box afterwards. Without this, the order button would accept
        // taps before the agreement is checked.
        toCreate.setClickable(checkBox.isChecked());

        // Runs asynchronously; until it returns, banciInfo keeps the start and end ids it arrived
        // with.
        queryStationId(banciInfo.lineId);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text triggers the watcher from initNoEdit, which parses the value
                // back into currentNo, runs setSubAddEnable again and reprices. For example, going
                // from 2 to 3 with "3" remaining votes disables add.
                currentNo++;
                setSubAddEnable();
                editNumber.setText(currentNo + "");
            }
        });

        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sub is disabled at 1 or below, so this button stops at one passenger; typing in
                // the field can still reach 0.
                currentNo--;
                setSubAddEnable();
                editNumber.setText(currentNo + "");
            }
        });

        tvAddPassenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查询乘车人
                onQueryPassengerList();
            }
        });

        tvDetailed.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // isShowDetailed true means the breakdown is collapsed. A tap expands it and shows
                // the shouqi icon; a second tap collapses it and shows the zhedie icon.
                if (isShowDetailed) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.shouqi, null);
                    layDetailed.setVisibility(View.VISIBLE);
                    tvDetailed.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    tvDetailed.setCompoundDrawablePadding(4);
                    isShowDetailed = false;
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.zhedie, null);
                    tvDetailed.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    tvDetailed.setCompoundDrawablePadding(4);
                    layDetailed.setVisibility(View.GONE);
                    isShowDetailed = true;
                }
            }
        });

    }

    private void onQueryPassengerList() {
        // Fetches the saved passengers for the current passenger id and hands them to
        // showPassengerList on the main thread.
        Long passengerId = EmUtil.getPasId();
        Log.e("CreateActivity", "passengerId====" + passengerId);
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, PincheService.class)
                .onQueryPassenger(passengerId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new MySubscriber<>(this, true, true, passengerBeanEmResult -> {
                    showPassengerList(passengerBeanEmResult.data);
                })));
    }

    private boolean isShowDetailed = true;

    private void showPassengerList(List<PassengerBean.DataBean> passengerBeans) {
        PassengerListPopupWindow popupWindow = new PassengerListPopupWindow(CreateActivity.this);
        popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth());
        // The popup is full width and the display height divided by 2.5, so a 2000 px tall display
        // gives an 800 px popup.
        popupWindow.setHeight((int) (getWindowManager().getDefaultDisplay().getHeight() / 2.5));
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setSeatNumber(seatNumber);
        // Dims the window to half alpha while the popup is open; the dismiss listener restores
        // full alpha.
        BgUtil.setBackgroundAlpha(0.5f, CreateActivity.this);
        popupWindow.setFocusable(false);
        popupWindow.setPassengerData(passengerBeans);
        popupWindow.showAtLocation(layMain, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BgUtil.setBackgroundAlpha(1.0f, CreateActivity.this);
            }
        });
        popupWindow.setOnAddPassengerListener(new PassengerListPopupWindow.OnAddPassengerListener() {
            @Override
            public void addPassenger() {
                //跳转至新增乘车人页面
                Intent intent = new Intent(CreateActivity.this, AddPassengerActivity.class);
                // actType 1 opens the page to add a passenger and actType 2, together with
                // updateOldInfo, opens it to edit one. The popup closes either way, and the list
                // is fetched again on the next tap of the add link.
                intent.putExtra("actType", 1);
                startActivity(intent);
                popupWindow.dismiss();
            }

            @Override
            public void onSure(List<PassengerBean.DataBean> selectedList) {
                // The selection replaces the adapter's list and sets currentNo to its size, so the
                // fare follows the chosen passengers. For example, passengers with ids 7 and 9
                // give currentNo 2 and ids built from "7" and "9".
                selectNumber = selectedList.size();
                if (selectNumber > 0) {
                    tvAddTip.setVisibility(View.GONE);
                } else {
                    tvAddTip.setVisibility(View.VISIBLE);
                }
                passengerAdapter.setPassengerData(selectedList);
                currentNo = selectNumber;
                showFee();
                List<String> idsList = new ArrayList<>();
                for (PassengerBean.DataBean dataBean : selectedList) {
                    idsList.add(String.valueOf(dataBean.getId()));
                }
                ids = StringUtil.listToString(idsList);
                Log.e("CreateActivity", "ids====" + ids);
            }

            @Override
            public void onEdit(PassengerBean.DataBean dataBean) {
                //跳转至编辑乘车人页面
                Intent intent = new Intent(CreateActivity.this, AddPassengerActivity.class);
                intent.putExtra("actType", 2);
                intent.putExtra("updateOldInfo", dataBean);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public boolean isEnableSwipe() {
        // Returns false to the base activity, turning off swipe on this screen.
        return false;
    }

    LatLng startLatlng;
    LatLng endLatlng;

    String startAddr;
    String endAddr;

    /**
     * 乘车人数输入框
     */
    private void initNoEdit() {
        // The done key clears focus and hides the keyboard; returning true consumes only that
        // action, and any other action falls through.
        editNumber.setOnEditorActionListener((v, actionId, event) -> {
            boolean handledFlag = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                editNumber.clearFocus();
                PhoneUtil.hideKeyboard(this);
                handledFlag = true;
            }
            return handledFlag;
        });

        // Hiding the keyboard also clears focus, so the caret leaves the field.
        editNumber.setOnKeyBoardHideListener((keyCode, event) -> {
            editNumber.clearFocus();
        });

        editNumber.setOnFocusChangeListener((v, hasFocus) -> {
            // On focus, the caret is moved to the end of the current number.
            if (hasFocus) {
                editNumber.setSelection(editNumber.getText().length());
            }
        });

        editNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String resultStr = s.toString();
                // A blank field counts as 0 passengers; otherwise the text is parsed and the
                // counter buttons are re-bounded. Either way, showFee reprices at the end.
                if (StringUtils.isBlank(resultStr)) {
                    currentNo = 0;
                    showFee();
                } else {
                    currentNo = Integer.parseInt(resultStr);
                    setSubAddEnable();
                }
                showFee();
            }
        });
    }

    private void showFee() {
        // Both amounts are rounded to two decimals with US symbols so Float.parseFloat can read
        // them back in any locale. For example, currentNo 2, price 25.5 and siteMoney 3 give
        // "51.00" and "6.00", so the price shows ￥45.00.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String totalFee = decimalFormat.format(currentNo * banciInfo.price);
        String siteMoney2 = decimalFormat.format(currentNo * siteMoney);

        disMoney.setText(siteMoney2);

        budgetBean.budgetFee = Float.parseFloat(totalFee);
        float dm = Float.parseFloat(siteMoney2);
        float money = budgetBean.budgetFee - dm;

        price.setText("￥" + decimalFormat.format(money));
        // Every reprice clears the coupon, so the order is sent without one unless couponId is set
        // again afterwards.
        couponId = null;

        // The unit price is concatenated unformatted, for example ￥25.5x2人.
        tvDetailedPrice.setText("￥" + banciInfo.price + "x" + currentNo + "人");
        tvNumber.setText("共" + currentNo + "人");
    }

    private void setSubAddEnable() {
        // sub is disabled at 1 or below, and add is disabled once currentNo reaches the remaining
        // votes. For example, with "4" votes and currentNo 4, add is disabled and sub is enabled;
        // an empty votes string counts as 0, which keeps add disabled.
        if (currentNo <= 1) {
            sub.setEnabled(false);
        } else {
            sub.setEnabled(true);
        }

        int remainVotes = "".equals(banciInfo.getRemainVotes()) ? 0 : Integer.parseInt(banciInfo.getRemainVotes());

        if (currentNo >= remainVotes) {
            add.setEnabled(false);
        } else {
            add.setEnabled(true);
        }
    }

    public void setCreateEnabled() {
        // Enables the order button only when both coordinates are set, inputPhone is non-blank,
        // currentNo is above 0 and the check box reports selected.
        if (startLatlng != null && endLatlng != null
                && StringUtils.isNotBlank(inputPhone.getText().toString())
                && currentNo > 0 && checkBox.isSelected()) {
            toCreate.setEnabled(true);
        } else {
            toCreate.setEnabled(false);
        }
    }

    private void setCreate() {
        Log.e("CreateActivity", "siteId=====" + siteId);
        toCreate.setOnClickListener(v -> {
            // An empty phone field is rejected, and after the passenger check below a passenger
            // count below one; the other fields are not checked here.
            if ("".equals(etNewPhone.getText().toString())) {
                ToastUtil.showMessage(CreateActivity.this, "请填写完整信息");
                return;
            }
            List<MapPositionModel> mapPositionModelList = new ArrayList<>();

            // The start position is type 1 and the end is type 3, both with sort 0; the list is
            // serialized to JSON for the request.
            MapPositionModel mapPositionModel0 = new MapPositionModel();
            mapPositionModel0.setAddress(startAddr);
            mapPositionModel0.setLatitude(startLatlng.latitude);
            mapPositionModel0.setLongitude(startLatlng.longitude);
            mapPositionModel0.setSort(0);
            mapPositionModel0.setType(1);

            mapPositionModelList.add(mapPositionModel0);

            MapPositionModel mapPositionModel = new MapPositionModel();
            mapPositionModel.setAddress(endAddr);
            mapPositionModel.setLatitude(endLatlng.latitude);
            mapPositionModel.setLongitude(endLatlng.longitude);
            mapPositionModel.setSort(0);
            mapPositionModel.setType(3);

            mapPositionModelList.add(mapPositionModel);

            long cmpId = EmUtil.getCompanyId();//公司id
            Log.e(TAG, "setCreate: ids===" + ids);
            // Selected passengers are required only on lines where isAuth returned "true"; both
            // null and "" ids are rejected.
            if (isStartAuth) {
                if ("".equals(ids) || ids == null) {
                    ToastUtil.showMessage(CreateActivity.this, "请选择乘车人");
                    return;
                }
            }
            if (currentNo <= 0) {
                ToastUtil.showMessage(CreateActivity.this, "请填写完整信息");
                return;
            }
            Log.e("CreateActivity", "banciInfo.startId===" + banciInfo.startId);
            Log.e("CreateActivity", "banciInfo.endId===" + banciInfo.endId);
            Log.e("CreateActivity", "banciInfo.timeSlotId===" + banciInfo.timeSlotId);

            Log.e("CreateActivity", "currentNo===" + currentNo);
            Log.e("CreateActivity", " inputPhone===" + etNewPhone.getText().toString());
            Log.e("CreateActivity", " companyId===" + cmpId);
            Log.e("CreateActivity", " inputRemark===" + inputRemark.getText().toString());
            Log.e("CreateActivity", " couponId===" + couponId);
            Log.e("CreateActivity", " passenger===" + "passenger");
            Log.e("CreateActivity", " positionModels===" + new Gson().toJson(mapPositionModelList));

            // Arguments in order: time slot, start and end station ids (possibly updated by
            // queryStationId), passenger count, phone, company id, positions JSON, remark,
            // couponId, "passenger", three empty strings, siteId and ids. HttpResultFunc2 unwraps
            // the reply to the order id.
            mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, PincheService.class)
                    .createOrder(banciInfo.timeSlotId, banciInfo.startId, banciInfo.endId, currentNo
                            , etNewPhone.getText().toString(), cmpId, new Gson().toJson(mapPositionModelList), inputRemark.getText().toString(), couponId
                            , "passenger", "", "", "", siteId, ids)
                    .map(new HttpResultFunc2<>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new MySubscriber<>(CreateActivity.this, true, true, orderId -> {
                        Intent intent = new Intent(CreateActivity.this, CreateInfoActivity.class);
                        intent.putExtra("orderId", orderId);
                        startActivity(intent);
                        // Finishing means Back from the order page does not return to a form that
                        // was already submitted.
                        finish();
                    })));
        });
    }

    private void queryStationId(Long lineId) {
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, PincheService.class)
                .getLineStationById(lineId)
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new MySubscriber(this, true, true, new HaveErrSubscriberListener<List<LineStationEntity>>() {
                    @Override
                    public void onNext(List<LineStationEntity> lineStationEntity) {
                        if (lineStationEntity != null) {
                            Log.e(TAG, lineStationEntity.toString());

                            // Entities of type 3 set endId; any other entity sets startId when its
                            // station id is one of the comma-separated startId values. Later
                            // matches overwrite earlier ones. For example, startId "12,15" with
                            // stations (type 1, id 15) and (type 3, id 40) gives startId 15 and
                            // endId 40.
                            String[] split = startId.split(",");
                            for (LineStationEntity entity : lineStationEntity) {
                                if (entity != null) {
                                    if (3 == entity.getType()) {
                                        banciInfo.endId = entity.getStationId();
                                    } else {
                                        for (String s : split) {
                                            if (s.equals(String.valueOf(entity.getStationId()))) {
                                                banciInfo.startId = entity.getStationId();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                        } else {
                            Log.e(TAG, "lineStationEntity == null");
                        }
                    }

                    @Override
                    public void onError(int code) {
                        // Errors are only logged, so the order is sent with the ids banciInfo
                        // arrived with.
                        Log.e(TAG, "code = " + code);
                    }
                })));
    }

    //删除乘车人
    @Override
    public void onDelete(List<PassengerBean.DataBean> selectedList) {
        // Mirrors onSure: the remaining list becomes the adapter's data, its size becomes
        // currentNo, and ids are rebuilt. Deleting the last passenger gives currentNo 0 and shows
        // the add tip again.
        selectNumber = selectedList.size();
        if (selectNumber > 0) {
            tvAddTip.setVisibility(View.GONE);
        } else {
            tvAddTip.setVisibility(View.VISIBLE);
        }
        passengerAdapter.setPassengerData(selectedList);
        tvNumber.setText("共" + selectNumber + "人");
        currentNo = selectNumber;
        showFee();
        List<String> idsList = new ArrayList<>();
        for (PassengerBean.DataBean dataBean : selectedList) {
            idsList.add(String.valueOf(dataBean.getId()));
        }
        ids = StringUtil.listToString(idsList);
    }

    private void isAuth(long lineId) {
        mRxManager.add(ApiManager.getInstance()
                .createApi(Config.HOST, PincheService.class)
                .onIsAuth(lineId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, true, false, authBean -> {
                    String s = authBean.getObject();
                    // Only "true" and "false" change the flag; any other value leaves it as it
                    // was, which is false unless set earlier.
                    if ("false".equals(s)) {
                        isStartAuth = false;
                    } else if ("true".equals(s)) {
                        isStartAuth = true;
                    }
                    // Auth lines show the passenger list and start at 0 passengers until some are
                    // chosen. Other lines show the counter, start at 1, and set ids to "" so no
                    // passenger ids are sent.
                    if (isStartAuth) {
                        layAddPassenger.setVisibility(View.VISIBLE);
                        layPassengerNumber.setVisibility(View.GONE);
                        currentNo = 0;
                    } else {
                        layAddPassenger.setVisibility(View.GONE);
                        layPassengerNumber.setVisibility(View.VISIBLE);
                        ids = "";
                        currentNo = 1;
                    }
                    showFee();
                })));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onHide() {
        // Called when DetailedPopupWindow hides; it restores the zhedie arrow icon on the detail
        // toggle.
        Drawable drawable = getResources().getDrawable(R.mipmap.zhedie, null);
        tvDetailed.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        tvDetailed.setCompoundDrawablePadding(4);
    }
}
