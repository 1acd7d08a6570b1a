/*
 * Builds the order form for a booked trip. It reads a schedule entry (banciInfo), a station-id
 * list and flight data from the launching Intent, then shows the route, trip time, the stored
 * passenger phone and a passenger count that drives the displayed price. At startup it loads the
 * line's stations from the server and overwrites banciInfo's start and end station ids with the
 * matches it finds. Tapping create checks phone, remark and count, then posts the order with the
 * pickup and drop-off points as JSON plus the flight fields. On success it opens the order detail
 * screen with the returned id and finishes. Both network calls run on the IO scheduler, deliver on
 * the main thread and are registered with mRxManager.
 */
package com.milavo.fight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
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
import com.milavo.fight.FightService;
import com.milavo.fight.R;
import com.milavo.fight.entity.BanciInfo;
import com.milavo.fight.entity.BudgetBean;
import com.milavo.fight.entity.FightInfoEntity;
import com.milavo.fight.entity.LineStationEntity;
import com.milavo.fight.entity.MapPositionModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 创建订单
 */

public class TCreateActivity extends RxBaseActivity {
    public static final String TAG = "TCreateActivity::";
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
    BanciInfo banciInfo;
    private FightInfoEntity dataBean;
    //选择后的
    LatLng startLatlng;
    String startAddr;
    LatLng endLatlng;
    String endAddr;

    /**
     * Passenger count, starting at 1. The add/sub buttons and the text watcher change it, and it
     * feeds both showFee and the createOrder request.
     */
    private int currentNo = 1;
    /**
     * Passed as-is to createOrder; showFee resets it to null every time the price is recomputed.
     */
    private Long couponId = null;
    /**
     * Matched piece by piece against station ids in queryStationId; the pieces are not trimmed, so
     * "12, 15" yields " 15", which matches no station.
     */
    private String startId; //路线的起始站点，可能用,分割
    /**
     * Holds the last computed fee; showFee writes budgetFee, so it must exist before the first
     * showFee call.
     */
    BudgetBean budgetBean;

    public static final int SELECT_PLACE = 17;
    public static final int SELECT_COUPON = 18;

    @Override
    public void initToolBar() {
        super.initToolBar();
        CusToolbar cusToolbar = findViewById(R.id.cus_toolbar);
        cusToolbar.setLeftBack(v -> TCreateActivity.this.finish());
        cusToolbar.setTitle("订单信息");
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fight_create;
    }

    /**
     * banciInfo, dataBean and startId are dereferenced without checks, so the caller must supply
     * all three extras.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        banciInfo = (BanciInfo) getIntent().getSerializableExtra("banciInfo");
        startId = getIntent().getStringExtra("startId");
        dataBean = (FightInfoEntity) getIntent().getSerializableExtra("dataBean");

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

        startCity.setText(banciInfo.startStaton); //起点站
        endCity.setText(banciInfo.endStaton);  //终点站
        startLatlng = new LatLng(banciInfo.startLat, banciInfo.startLng);
        endLatlng = new LatLng(banciInfo.endLat, banciInfo.endLng);
        startAddr = banciInfo.startAddress;
        endAddr = banciInfo.endAddress;
        startPlace.setText(startAddr); //上车点
        endPlace.setText(endAddr);     //下车点

        // Created before showFee because showFee writes into it; with currentNo at 1 the first
        // price shown is one ticket.
        budgetBean = new BudgetBean();
        showFee();

        // Builds "start - end" with the full date only on the start side; the end time is
        // formatted as hour and minute alone.
        String timeZ = TimeUtil.getTime("yyyy-MM-dd HH:mm", banciInfo.startTime);
        timeZ += " - ";
        String timeE = TimeUtil.getTime("HH:mm", banciInfo.endTime);
        timeZ += timeE;
        timeZone.setText(timeZ);  //行程时间

        //上车点选择
        startPlace.setOnClickListener(v -> {
            Intent intent = new Intent(TCreateActivity.this, TWeilanActivity.class);
            intent.putExtra("flag", 0);
            intent.putExtra("data", banciInfo);
            TCreateActivity.this.startActivity(intent);
        });

        //下车点选择
        endPlace.setOnClickListener(v -> {
            Intent intent = new Intent(TCreateActivity.this, TWeilanActivity.class);
            intent.putExtra("flag", 1);
            intent.putExtra("data", banciInfo);
            TCreateActivity.this.startActivity(intent);
        });

        //预约人数输入框设置
        initNoEdit();

        //注意事项
        if (checkBox.isChecked()) {
            toCreate.setBackgroundResource(R.drawable.pinche_corners_accent);
            toCreate.setEnabled(true);
        } else {
            toCreate.setBackgroundResource(R.drawable.pinche_corners_gray);
            toCreate.setEnabled(false);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    toCreate.setBackgroundResource(R.drawable.pinche_corners_accent);
                    toCreate.setEnabled(true);
                } else {
                    toCreate.setBackgroundResource(R.drawable.pinche_corners_gray);
                    toCreate.setEnabled(false);
                }
            }
        });
        toAgree.setOnClickListener(v -> {
            Intent intent = new Intent(TCreateActivity.this, WebActivity.class);
            intent.putExtra("title", "用户服务协议");
            intent.putExtra("url", Config.H5_HOST + "#/protocol?articleName=passengerCreateCarpoolOrderService&appKey=" + Config.APP_KEY);
            TCreateActivity.this.startActivity(intent);
        });
        toCancelText.setOnClickListener(v -> {
            Intent intent = new Intent(TCreateActivity.this, WebActivity.class);
            intent.putExtra("title", "退票须知");
            intent.putExtra("url", Config.H5_HOST + "#/protocol?articleName=passengerService&appKey=" + Config.APP_KEY);
            TCreateActivity.this.startActivity(intent);
        });
        toPasText.setOnClickListener(v -> {
            Intent intent = new Intent(TCreateActivity.this, WebActivity.class);
            intent.putExtra("title", "乘客须知");
            intent.putExtra("url", Config.H5_HOST + "#/protocol?articleName=passengerCreateCarpoolOrderNotes&appKey=" + Config.APP_KEY);
            TCreateActivity.this.startActivity(intent);
        });
        //提交订单
        String phone = XApp.getMyPreferences().getString("passenger_phone", "");
        inputPhone.setText(phone);
        inputPhone.setEnabled(false);

        // Flight values are read once here and captured by the create click handler, so later
        // changes to dataBean do not reach the request.
        String flightNo = dataBean.getFlightNo();
        String flightDeptimePlanDate = dataBean.getFlightDeptimePlanDate();
        String flightArrtimePlanDate = dataBean.getFlightArrtimePlanDate();

        setCreate(flightNo, flightDeptimePlanDate, flightArrtimePlanDate);

        // Runs asynchronously; a create tap before the reply arrives sends the station ids that
        // came with banciInfo in the Intent.
        queryStationId(banciInfo.lineId);

        // setText re-enters afterTextChanged, which parses the same number back into currentNo and
        // calls showFee, so the price updates without an explicit call here.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentNo++;
                setSubAddEnable();
                editNumber.setText(currentNo + "");
            }
        });

        // Same path as add; setSubAddEnable disables this button once the count reaches 1, so the
        // buttons alone cannot go below 1.
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentNo--;
                setSubAddEnable();
                editNumber.setText(currentNo + "");
            }
        });

    }

    /**
     * Wires the count field so that Done or hiding the keyboard ends editing, focus puts the
     * cursor at the end, and every text change re-reads the count and reprices.
     */
    private void initNoEdit() {
        // Only the Done action is consumed: it clears focus and hides the keyboard. Other actions
        // return false and keep default handling.
        editNumber.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                editNumber.clearFocus();
                PhoneUtil.hideKeyboard(TCreateActivity.this);
                return true;
            }
            return false;
        });

        editNumber.setOnKeyBoardHideListener((keyCode, event) -> {
            editNumber.clearFocus();
        });

        editNumber.setOnFocusChangeListener((v, hasFocus) -> {
            //获得焦点
            if (hasFocus) {
                editNumber.setSelection(editNumber.getText().length());  //将光标移动到文字的最后面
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
            public void afterTextChanged(Editable s) {     //输入为空值的时候，设置成0
                String content = s.toString();
                if (StringUtils.isBlank(content)) {
                    currentNo = 0;
                    setSubAddEnable();
                    showFee();
                } else {
                    currentNo = Integer.parseInt(content);
                    setSubAddEnable();
                }
                showFee();
            }
        });

    }


    /**
     * Rounds count × unit price to one decimal and reparses it. US symbols keep the decimal point
     * a dot, so Float.parseFloat works under locales that use a comma. Example: 3 × 25.5 → "76.5"
     * → "￥76.5"; with a count of 0 the "#.0" pattern gives ".0", which parses to 0.0.
     */
    private void showFee() {
        DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
        budgetBean.budgetFee = Float.parseFloat(df.format(currentNo * banciInfo.price));
        price.setText("￥" + budgetBean.budgetFee);
        couponId = null;
    }


    /**
     * Sub is enabled only above 1 and add only below the remaining seats parsed from
     * getRemainVotes. Example: with 4 remaining, a count of 4 disables add and a count of 1
     * disables sub.
     */
    private void setSubAddEnable() {
        if (currentNo <= 1) {
            sub.setEnabled(false);
        } else {
            sub.setEnabled(true);
        }
        if (currentNo >= Integer.parseInt(banciInfo.getRemainVotes())) {
            add.setEnabled(false);
        } else {
            add.setEnabled(true);
        }
    }

    /**
     * Enables create only when both points are set, the phone is non-blank, the count is positive
     * and the checkbox reports the selected state.
     */
    public void setCreateEnabled() {
        if (startLatlng != null && endLatlng != null && StringUtils.isNotBlank(inputPhone.getText().toString())
                && currentNo > 0 && checkBox.isSelected()) {
            toCreate.setEnabled(true);
        } else {
            toCreate.setEnabled(false);
        }
    }


    /**
     * Installs the create handler. The checks run in order (phone, then remark, then count), and
     * only the first one that fails shows its toast; the order is sent only when all three pass.
     */
    private void setCreate(String flightNo, String flightDeptimePlanDate, String flightArrtimePlanDate) {
        toCreate.setOnClickListener(v -> {
            if ("".equals(inputPhone.getText().toString())) {
                ToastUtil.showMessage(TCreateActivity.this, "请填写完整信息");
            } else {

                // Two points go to the server: the pickup with type 1 and the drop-off with type
                // 3, both with sort 0, built from the current addresses and coordinates.
                List<MapPositionModel> positionModels = new ArrayList<>();
                MapPositionModel model1 = new MapPositionModel();
                model1.setAddress(startAddr);
                model1.setLatitude(startLatlng.latitude);
                model1.setLongitude(startLatlng.longitude);
                model1.setSort(0);
                model1.setType(1);
                positionModels.add(model1);

                MapPositionModel model2 = new MapPositionModel();
                model2.setAddress(endAddr);
                model2.setLatitude(endLatlng.latitude);
                model2.setLongitude(endLatlng.longitude);
                model2.setSort(0);
                model2.setType(3);
                positionModels.add(model2);


                long companyId = EmUtil.getCompanyId();
                Log.e("TCreateActivity", "banciInfo.startId===" + banciInfo.startId);
                Log.e("TCreateActivity", "banciInfo.endId===" + banciInfo.endId);
                Log.e("TCreateActivity", "banciInfo.timeSlotId===" + banciInfo.timeSlotId);
                Log.e("TCreateActivity", "currentNo===" + currentNo);
                Log.e("TCreateActivity", " inputPhone===" + inputPhone.getText().toString());
                Log.e("TCreateActivity", " companyId===" + companyId);
                Log.e("TCreateActivity", " inputRemark===" + inputRemark.getText().toString());
                Log.e("TCreateActivity", " couponId===" + couponId);
                Log.e("TCreateActivity", " passenger===" + "passenger");
                Log.e("TCreateActivity", " positionModels===" + new Gson().toJson(positionModels));
                // A remark is required before submission, and the count must be at least 1. Blank
                // input sets the count to 0, so this check is what blocks an empty count.
                if ("".equals(inputRemark.getText().toString())) {
                    ToastUtil.showMessage(TCreateActivity.this, "请填写备注信息");
                } else if (currentNo <= 0) {
                    ToastUtil.showMessage(TCreateActivity.this, "请选择预约人数");
                } else {
                    // HttpResultFunc2 maps the response to its payload, here the new order id as a
                    // Long. Work runs on the IO scheduler and the callback on the main thread.
                    Observable observable = ApiManager.getInstance().createApi(Config.HOST, FightService.class).createOrder(
                            banciInfo.timeSlotId, banciInfo.startId, banciInfo.endId, currentNo, inputPhone.getText().toString(),
                            companyId, new Gson().toJson(positionModels), inputRemark.getText().toString(), couponId, "passenger", flightNo, flightDeptimePlanDate, flightArrtimePlanDate
                    ).map(new HttpResultFunc2<>()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
                    // On success the new order id and the same dataBean go to TCreateInfoActivity,
                    // and this form is closed so back navigation does not return to it.
                    TCreateActivity.this.mRxManager.add(observable.subscribe(new MySubscriber<Long>(TCreateActivity.this, true, true, orderId -> {
                        Intent intent = new Intent(TCreateActivity.this, TCreateInfoActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("dataBean", dataBean);
                        TCreateActivity.this.startActivity(intent);
                        TCreateActivity.this.finish();
                    })));
                }
            }

        });
    }


    /**
     * 根据路线id 查询站点
     *
     * @param lineId 路线id
     */
    private void queryStationId(Long lineId) {
        // Loads all stations of the line so the route's start and end station ids can be resolved
        // before the order is sent.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, FightService.class)
                .getLineStationById(lineId)
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        mRxManager.add(observable.subscribe(new MySubscriber(TCreateActivity.this, true, true, new HaveErrSubscriberListener<List<LineStationEntity>>() {
            @Override
            public void onNext(List<LineStationEntity> lineStationEntity) {
                // A station of type 3 sets endId. Any other station whose id equals one of the
                // comma-separated startId pieces sets startId. Because later matches overwrite
                // earlier ones, the last match in list order wins. Example: startId "12,15" with
                // stations 12, 15 and 30 (type 3) gives startId 15 and endId 30. The break only
                // leaves the inner loop over the pieces.
                if (lineStationEntity != null) { //类型为3时是终点站
                    Log.e(TAG, lineStationEntity.toString());
                    String[] split = startId.split(",");
                    for (LineStationEntity entity : lineStationEntity) {
                        if (entity != null) {
                            if (3 == entity.getType()) {
                                banciInfo.endId = entity.getStationId(); //这是终点站id
                                continue;
                            }

                            for (String s : split) {
                                if (s.equals(String.valueOf(entity.getStationId()))) {
                                    banciInfo.startId = entity.getStationId();
                                    break;
                                }
                            }

                        }
                    }
                } else {
                    // A null list leaves banciInfo's ids unchanged, so the order uses the ids that
                    // came with the Intent.
                    Log.e(TAG, "lineStationEntity == null");
                }
            }

            // Errors are only logged; the station ids keep their Intent values and the form stays
            // usable.
            @Override
            public void onError(int code) {
                Log.e(TAG, "code = " + code);
            }
        })));
    }

}
