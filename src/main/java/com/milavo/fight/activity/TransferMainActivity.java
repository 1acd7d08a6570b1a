/*
 * Drives the airport pickup and drop-off booking screen: the user picks a trip type, fills a start
 * and an end station (and, for pickup, a flight first), and then sees matching schedules or opens
 * a query screen. Station choices arrive from three places: the airport picker built from a server
 * list, station events received over EventBus in onStationMessage, or a returned result in
 * onActivityResult. Flight details arrive as a FightInfoEntity event in onGetMessage. For pickup,
 * loadData runs as soon as flight, start and end are all filled, and it shows the schedules in a
 * bottom popup whose taps come back to onClickBanci; for drop-off, the query button opens
 * TBanciInfoActivity instead. The fields type, startStation, endStation, day, dataBean, startId
 * and stopId are shared by all of these paths. On creation, getRunningOrders checks for an
 * unfinished carpool order and may replace or close this screen.
 */
package com.milavo.fight.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.common.CommonService;
import com.evterel.common.entity.Station;
import com.evterel.common.entity.StationAirLine;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.QuanoraBaseOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.TimeUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.milavo.fight.FightService;
import com.milavo.fight.R;
import com.milavo.fight.entity.BanciInfo;
import com.milavo.fight.entity.BanciResult;
import com.milavo.fight.entity.DestinationInfo;
import com.milavo.fight.entity.FightInfoEntity;
import com.milavo.fight.entity.WeilanResult;
import com.milavo.fight.util.StringUtil;
import com.milavo.fight.widget.BanciListPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered with ARouter under this path so other modules can open the screen by route instead of
 * by class.
 */
@Route(path = "/fight/TransferMainActivity")
public class TransferMainActivity extends RxBaseActivity implements BanciListPopupWindow.OnClickBanciListener {

    /**
     * Log tag, also used by the airport picker callback.
     */
    public static final String TAG = "TransferMainActivity";

    /**
     * Request code passed when FightActivity is opened from the flight-number field.
     */
    public static final int REQUEST_FIGHT = 0x13;
    public static final int REQUEST_CODE = 0x12;

    private TextView chose_start, chose_end, choseFightNumber;
    private Button query_line;
    private LinearLayout airline_con, layFightNumber, main, layFigntTime;
    private TextView chose_time;
    private BanciListPopupWindow popupWindow;
    RecyclerView recyclerView;
    private RelativeLayout rlAirportPickup, rlAirportDropOff;
    private TextView tvAirportPickup, tvAirportDropOff;
    private View viewAirportPickup, viewAirportDropOff;

    /**
     * Trip type: 1 is airport pickup, the default that matches the pickup tab shown selected, and
     * 2 is drop-off; it decides which field opens the airport picker and whether schedules load
     * automatically or through the query button.
     */
    private int type = 1;

    /**
     * Created empty in initViews and filled in place by the airport picker, or replaced whole when
     * a station event or activity result arrives.
     */
    Station startStation;
    Station endStation;
    StationAirLine airLineStartStation;
    StationAirLine airLineEndStation;


    /**
     * Destination list that getDestinationId empties and refills with each server response.
     */
    private List<DestinationInfo.DataBean> data;
    /**
     * Flight details from the last FightInfoEntity event; starts empty and is reset to empty
     * before a drop-off query, so earlier pickup flight data is not forwarded.
     */
    private FightInfoEntity dataBean;
    /**
     * Travel date as yyyy-MM-dd used by loadData and the query screen; starts as today and is
     * replaced by the flight's planned departure date.
     */
    private String day;
    /**
     * One-element list holding the airport id picked for pickup; it is joined and sent to the
     * destination selector as startStationIds.
     */
    private List<String> startIds;
    private String startStationIds;

    @Override
    public void initToolBar() {
        super.initToolBar();
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> finish());
        toolbar.setTitle("接送机");
        // Registered here and unregistered in onDestroy, so flight and station events are only
        // delivered while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transfer_main;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initViews(Bundle savedInstanceState) {
        // These must exist before any click, because the picker callback writes straight into
        // startStation and endStation without creating them.
        data = new ArrayList<>();
        startStation = new Station();
        endStation = new Station();
        dataBean = new FightInfoEntity();
        chose_start = findViewById(R.id.chose_start);
        chose_end = findViewById(R.id.chose_end);
        choseFightNumber = findViewById(R.id.chose_fight_number);
        query_line = findViewById(R.id.query_line);
        airline_con = findViewById(R.id.airline_con);
        recyclerView = findViewById(R.id.recycler_view);

        rlAirportPickup = findViewById(R.id.rl_act_transfer_main_type_airport_pickup);
        rlAirportDropOff = findViewById(R.id.rl_act_transfer_main_type_airport_drop_off);

        tvAirportPickup = findViewById(R.id.tv_act_transfer_main_type_airport_pickup);
        tvAirportDropOff = findViewById(R.id.tv_act_transfer_main_type_airport_drop_off);

        viewAirportPickup = findViewById(R.id.view_act_transfer_main_type_airport_pickup);
        viewAirportDropOff = findViewById(R.id.view_act_transfer_main_type_airport_drop_off);

        layFightNumber = findViewById(R.id.lay_activity_transfer_main_flight_number);
        chose_time = findViewById(R.id.chose_time);
        main = findViewById(R.id.main);
        layFigntTime = findViewById(R.id.lay_act_transfer_main_time);

        /**
         * 接机，默认的选中的type
         */
        rlAirportPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pickup: show the flight-number row, clear all three fields so no value from
                // drop-off survives, and hide the query button because pickup loads schedules
                // automatically.
                type = 1;
                tvAirportPickup.setTextColor(getResources().getColor(R.color.color_3d9958));
                viewAirportPickup.setVisibility(View.VISIBLE);
                tvAirportDropOff.setTextColor(getResources().getColor(R.color.color_33));
                viewAirportDropOff.setVisibility(View.GONE);
                layFightNumber.setVisibility(View.VISIBLE);
                chose_start.setText("");
                chose_end.setText("");
                choseFightNumber.setText("");
                query_line.setVisibility(View.GONE);
                query_line.setEnabled(false);
                layFigntTime.setVisibility(View.GONE);
            }
        });

        /**
         * 送机
         */
        rlAirportDropOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drop-off: no flight is needed, so the flight row is hidden, and the query button
                // is shown disabled until both stations are filled.
                type = 2;
                tvAirportDropOff.setTextColor(getResources().getColor(R.color.color_3d9958));
                viewAirportDropOff.setVisibility(View.VISIBLE);
                tvAirportPickup.setTextColor(getResources().getColor(R.color.color_33));
                viewAirportPickup.setVisibility(View.GONE);
                layFightNumber.setVisibility(View.GONE);
                chose_start.setText("");
                chose_end.setText("");
                choseFightNumber.setText("");
                query_line.setEnabled(false);
                query_line.setVisibility(View.VISIBLE);
                layFigntTime.setVisibility(View.GONE);
            }
        });

        /*
                航站楼选择
         */
        chose_start.setOnClickListener(v -> {
            // For pickup the start is an airport and can only be picked after a flight number,
            // since the flight supplies the travel date. For drop-off the start is a city station;
            // the selector is opened with startActivity, so its choice cannot come back through
            // onActivityResult.
            if (type == 1) {
                if ("".equals(choseFightNumber.getText().toString())) {//没有选择航班号码
                    ToastUtil.showMessage(TransferMainActivity.this, "请先选择航班号~");
                } else {
                    showStation();
                }
            } else if (type == 2) {
                Intent intent = new Intent(TransferMainActivity.this, TSelectCityActivity.class);
                intent.putExtra("flag", 0);
                intent.putExtra("stationType", 1);
                startActivity(intent);
            }
        });

        /*
            终点站选择
         */
        chose_end.setOnClickListener(v -> {
            // For pickup the end is a city destination chosen after the airport; the airport ids
            // are joined by StringUtil.listToString and passed along. For drop-off the end is the
            // airport picker.
            if (type == 1) {
                if ("".equals(chose_start.getText().toString())) {
                    ToastUtil.showMessage(TransferMainActivity.this, "请先选择起点~");
                } else {
                    Intent intent = new Intent(TransferMainActivity.this, TSelectCityActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("stationType", 2);
                    intent.putExtra("startStationIds", StringUtil.listToString(startIds));
                    startActivity(intent);
                }
            } else if (type == 2) {
                showStation();
            }
        });


        // Default date is today, used when no flight has been chosen yet.
        day = TimeUtil.getTime("yyyy-MM-dd", System.currentTimeMillis());



        /*
        选择航班号
         */
        choseFightNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for a result, but the flight number shown in the field is set by
                // onGetMessage from the FightInfoEntity event.
                Intent intent = new Intent(TransferMainActivity.this, com.milavo.fight.activity.FightActivity.class);
                startActivityForResult(intent, REQUEST_FIGHT);
            }
        });

        query_line.setOnClickListener(v -> {
            // Both station objects must be non-null and both text fields non-empty. The id lists
            // are then compared with Objects.equals, so start ids ["12"] and end ids ["12"] count
            // as the same station and are rejected.
            if (startStation != null && endStation != null && !"".equals(chose_start.getText().toString()) && !"".equals(chose_end.getText().toString())) {
                if (Objects.equals(startStation.id, endStation.id)) {
                    ToastUtil.showMessage(TransferMainActivity.this, "起点站不能与终点站不能为同一站点");
                } else {
                    // Drop-off carries no flight, so a fresh empty entity replaces any flight data
                    // kept from an earlier pickup selection.
                    if (type == 2) {
                        dataBean = new FightInfoEntity();
                    }
                    Intent intent = new Intent(TransferMainActivity.this, TBanciInfoActivity.class);
                    intent.putExtra("startStation", startStation);
                    intent.putExtra("endStation", endStation);
                    intent.putExtra("day", day);
                    intent.putExtra("dataBean", dataBean);
                    intent.putExtra("pincheType", 2);
                    startActivity(intent);
                }
            } else {
                ToastUtil.showMessage(TransferMainActivity.this, "请选择起始站或终点站");
            }
        });


        // The whole flight row opens FightActivity too, this time without asking for a result.
        layFightNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TransferMainActivity.this, com.milavo.fight.activity.FightActivity.class));
            }
        });
        // Runs once at creation, so an unfinished order is reported before the user starts a new
        // booking.
        getRunningOrders();
    }

    @Override
    protected void onDestroy() {
        // A popup still showing when the activity is destroyed would stay attached to a dead
        // window, so it is dismissed first.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success, the "flag" extra decides the target: 0 fills the start station, and any
        // other value fills the end station; the field shows the station address.
        super.onActivityResult(requestCode, resultCode, data);//startActivityForResult方式获得的station
        String ids;
        if (resultCode == RESULT_OK) {
            if (data.getIntExtra("flag", 0) == 0) {
                startStation = (Station) data.getSerializableExtra("station");
                chose_start.setText(startStation.address);
            } else {
                endStation = (Station) data.getSerializableExtra("station");
                chose_end.setText(endStation.address);
            }
        }
        // This check runs whatever the result code was: for pickup, a complete set of flight,
        // start and end triggers loadData; for drop-off it only toggles the query button.
        if (type == 1) {
            if (!"".equals(choseFightNumber.getText().toString()) && !"".equals(chose_start.getText().toString()) && !"".equals(chose_end.getText().toString())) {

                // Id lists are joined into the string form that getBanciInfos expects for its
                // start and stop parameters.
                ids = StringUtil.listToString(startStation.id);
                startId = ids;

                stopId = StringUtil.listToString(endStation.id);

                loadData();
            }
        } else {
            if ("".equals(chose_start.getText().toString()) || "".equals(chose_end.getText().toString())) {
                query_line.setEnabled(false);
            } else {
                query_line.setEnabled(true);
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(FightInfoEntity message) {
        // Keeps the whole flight entity for the booking screens and shows its flight number in the
        // field.
        dataBean = message;
        choseFightNumber.setText(message.getFlightNo());
        // Keeps only the text before the first space, so a "date time" value becomes just the date
        // that loadData sends.
        day = message.getFlightDeptimePlanDate();
        day = day.split(" ")[0];
    }

    /**
     * Joined station-id strings sent to getBanciInfos; startId is also forwarded to the order
     * creation screen.
     */
    private String stopId, startId;

    /**
     * 选择站点
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStationMessage(Station message) {

        String str;
        // A CHOSE_FLAG of 0 marks a start station; any other value is taken as the end station.
        if (message.getCHOSE_FLAG() == 0) {//接机航站楼
            startStation = message;
            chose_start.setText(startStation.address);//航站楼
            startStationIds = StringUtil.listToString(startStation.id);
            Log.e("CarpoolMainAcitity", "startStation.stationName==onActivityResult==" + startStation.stationName);

        } else {//接机目标城市
            endStation = message;
            chose_end.setText(endStation.address);
        }
        // Unlike the other paths, this enables the button from object presence alone and does not
        // check the field texts.
        if (startStation != null && endStation != null) {
            query_line.setEnabled(true);
        } else {
            query_line.setEnabled(false);
        }

        // Same trigger as in onActivityResult: in pickup mode, schedules load once the flight,
        // start and end are all filled.
        if (type == 1) {
            if (!"".equals(choseFightNumber.getText().toString()) && !"".equals(chose_start.getText().toString()) && !"".equals(chose_end.getText().toString())) {
                str = StringUtil.listToString(startStation.id);
                startId = str;
                stopId = StringUtil.listToString(endStation.id);

                loadData();

            }
        }
    }

    /**
     * 机场选择
     */
    @SuppressLint("CheckResult")
    private void showStation() {
        // Asks for airports in the city of the last known location; the request runs on the io
        // scheduler and the result is handled on the main thread. Adding the subscription to
        // mRxManager ties it to this screen's lifetime.
        Observable<List<WeilanResult>> observable = ApiManager.getInstance().createApi(Config.HOST,
                FightService.class)
                .getFightLineStation("1", EmUtil.getLastLoc().cityCode)
                .map(new HttpResultFunc2<List<WeilanResult>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable.subscribe(new MySubscriber<List<WeilanResult>>(this, false, false, weilanResults -> {
            // An empty list only shows a toast and opens no picker.
            if (weilanResults.size() > 0) {
                showStartData(weilanResults);
            } else {
                ToastUtil.showMessage(TransferMainActivity.this, "当前没有可选择机场");
            }
        })));
    }


    /**
     * Builds the picker labels in the same order as the results, so the picked index maps straight
     * back to weilanResults.get(index).
     */
    private void showStartData(List<WeilanResult> weilanResults) {

        List<String> strings = new ArrayList<>();
        for (WeilanResult weilanResult : weilanResults) {
            strings.add(weilanResult.name);
        }
        SinglePicker<String> picker = new SinglePicker<>(this, strings);
        picker.setCanLoop(false);
        picker.setTopBackgroundColor(0xFFEEEEEE);
        picker.setTopHeight(50);
        picker.setTopLineColor(0xFF33B5E5);
        picker.setTopLineHeight(1);
        picker.setTitleText("请选择");
        picker.setTitleTextColor(0xFF999999);
        picker.setTitleTextSize(12);
        picker.setCancelTextColor(0xFF33B5E5);
        picker.setCancelTextSize(13);
        picker.setSubmitTextColor(0xFF33B5E5);
        picker.setSubmitTextSize(13);
        picker.setSelectedTextColor(0xFFEE0000);
        picker.setUnSelectedTextColor(0xFF999999);
        picker.setWheelModeEnable(false);
        LineConfig config = new LineConfig();
        config.setColor(Color.BLACK);
        config.setAlpha(120);
        picker.setLineConfig(config);
        picker.setItemWidth(200);
        picker.setBackgroundColor(0xFFE1E1E1);
        picker.setSelectedIndex(7);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                Log.e(TAG, "index=" + index + ", item=" + item);
                // The airport fields are written into the existing startStation object, and the id
                // is wrapped in a new one-element list that is also kept in startIds for the
                // destination selector.
                if (type == 1) {
                    chose_start.setText(item);
                    String startId = String.valueOf(weilanResults.get(index).id);
                    startIds = new ArrayList<>();
                    startIds.add(startId);
                    startStation.setId(startIds);
                    startStation.setStationName(weilanResults.get(index).name);
                    startStation.setAddress(weilanResults.get(index).getAddress());
                    startStation.setCityCode(weilanResults.get(index).cityCode);
                    startStation.setLatitude(weilanResults.get(index).getLatitude());
                    startStation.setLongitude(weilanResults.get(index).getLongitude());
                    Log.e("TransferActivity", "startStation.id=" + startStation.getId().get(0));
                } else if (type == 2) {
                    // For drop-off the airport becomes the end station; the query button is then
                    // enabled only if both station fields show text.
                    chose_end.setText(item);//chose_end
                    String stopId = String.valueOf(weilanResults.get(index).id);//获取选择的终点ID
                    List<String> stopIds = new ArrayList<>();
                    stopIds.add(stopId);
                    endStation.setId(stopIds);
                    endStation.setStationName(weilanResults.get(index).name);
                    endStation.setAddress(weilanResults.get(index).getAddress());
                    endStation.setCityCode(weilanResults.get(index).cityCode);
                    endStation.setLatitude(weilanResults.get(index).getLatitude());
                    endStation.setLongitude(weilanResults.get(index).getLongitude());

                    Log.e("TransferActivity", "startStation.id=" + endStation.getId().get(0));
                    if ("".equals(chose_start.getText().toString()) || "".equals(chose_end.getText().toString())) {
                        query_line.setEnabled(false);
                    } else {
                        query_line.setEnabled(true);
                    }
                }


            }
        });
        picker.show();
    }

    /**
     * 获取目的地Id
     *
     * @param parentId
     */
    @SuppressLint("CheckResult")
    private void getDestinationId(String parentId) {
        // Replaces the contents of data with the destinations returned for parentId; the list
        // object itself is kept.
        Log.e("TransferMainActivity", parentId);
        Observable<List<DestinationInfo.DataBean>> observable = ApiManager.getInstance().
                createApi(Config.HOST, FightService.class)
                .getDestination(parentId)
                .map(new HttpResultFunc2<List<DestinationInfo.DataBean>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        mRxManager.add(observable.subscribe(new MySubscriber<List<DestinationInfo.DataBean>>(this, false, false, dataBeans -> {

            Log.e("TransferMainActivity", dataBeans.toString());
            if (data.size() > 0) {
                data.clear();
            }
            data.addAll(dataBeans);
        })));
    }

    /**
     * Looks up unfinished carpool orders. If there is at least one, a dialog that cannot be
     * dismissed by an outside touch offers to resume the first order in TCreateInfoActivity;
     * choosing cancel or backing out closes this screen. A request error also closes the screen,
     * and an empty list leaves the user here.
     */
    private void getRunningOrders() {
        @SuppressLint("CheckResult") Observable<List<QuanoraBaseOrder>> observable = ApiManager.getInstance().createApi(Config.HOST,
                CommonService.class)
                .getRunningOrders("carpool")
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable.subscribe(new MySubscriber<>(this, false, false, new HaveErrSubscriberListener<List<QuanoraBaseOrder>>() {
            @Override
            public void onNext(List<QuanoraBaseOrder> quanoraBaseOrders) {
                if (quanoraBaseOrders != null && quanoraBaseOrders.size() != 0) {
                    AlertDialog dialog = new AlertDialog.Builder(TransferMainActivity.this)
                            .setMessage("您还有订单未完成，是否继续行程?")
                            .setPositiveButton("确定", (di, i) -> {
                                Intent intent = new Intent(TransferMainActivity.this, TCreateInfoActivity.class);
                                intent.putExtra("orderId", quanoraBaseOrders.get(0).id);
                                intent.putExtra("dataBean", dataBean);
                                startActivity(intent);
                                finish();
                            }).setNegativeButton("取消", (di, i) -> {
                                finish();
                            }).setOnCancelListener(di -> finish()).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }

            @Override
            public void onError(int code) {
                finish();
            }
        })));

    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    /**
     * 获取班次信息
     */
    @SuppressLint({"CheckResult", "LogNotTimber"})
    @Override
    public void loadData() {
        Log.e("FightBanciInfoFragment", "startId====" + startId);
        Log.e("FightBanciInfoFragment", "stopId====" + stopId);
        Log.e("FightBanciInfoFragment", "day====" + day);

        // Queries schedules for startId, stopId and day; all three must be set first, which the
        // pickup triggers make sure of.
        Observable<List<BanciResult>> observable = ApiManager.getInstance().createApi(Config.HOST, FightService.class)
                .getBanciInfos(startId, stopId, day)
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        mRxManager.add(observable.subscribe(new MySubscriber<>(this, false, false, new HaveErrSubscriberListener<List<BanciResult>>() {
            @Override
            public void onNext(List<BanciResult> banciResults) {
                if (banciResults != null) {
                    Log.e("TransferMainActivity", banciResults.toString());
                    Logger.getLogger(TAG + banciResults.toString());
                } else {
                    Log.e("TransferMainActivitybanciResults == null", String.valueOf(banciResults));
                    Logger.getLogger("TransferMainActivitybanciResults == null");
                }

                // Flattens each result's scheduleQueryVos into BanciInfo rows. The time slot is
                // split on "-", so a slot of "08:00-09:30" gives a start of day + " 08:00" and an
                // end of day + " 09:30", both parsed as yyyy-MM-dd HH:mm.
                List<BanciInfo> banciInfos = new ArrayList<>();
                if (banciResults != null && banciResults.size() > 0) {
                    long lastId = 0;
                    for (BanciResult banciResult : banciResults) {
                        for (BanciResult.Banci banci : banciResult.scheduleQueryVos) {
                            BanciInfo banciInfo = new BanciInfo();
                            banciInfo.markingPrice = banci.markingPrice;
                            banciInfo.markingTicket = banci.markingTicket;
                            banciInfo.timeSlotId = banci.timeSlotId;
                            banciInfo.lineId = banci.lineId;
                            banciInfo.lineName = banci.lineName;
                            banciInfo.startTime = TimeUtil.parseTime("yyyy-MM-dd HH:mm", banci.day + " " + banci.timeSlot.split("-")[0]);
                            banciInfo.endTime = TimeUtil.parseTime("yyyy-MM-dd HH:mm", banci.day + " " + banci.timeSlot.split("-")[1]);
                            banciInfo.price = banci.ticket;

                            // A row shows a line header only when its lineId differs from the
                            // previous row's. lastId starts at 0 and carries across results, so
                            // lineIds 5, 5, 7 give true, false, true.
                            banciInfo.showTitle = lastId != banci.lineId;

                            // Every row copies the current start and end station details, so the
                            // booking screen gets the places without another lookup.
                            banciInfo.startStaton = startStation.stationName;
                            banciInfo.startCityCode = startStation.cityCode;
                            banciInfo.startLat = startStation.latitude;
                            banciInfo.startLng = startStation.longitude;
                            banciInfo.startAddress = startStation.address;

                            banciInfo.endStaton = endStation.stationName;
                            banciInfo.endCityCode = endStation.cityCode;
                            banciInfo.endLat = endStation.latitude;
                            banciInfo.endLng = endStation.longitude;
                            banciInfo.endAddress = endStation.address;

                            banciInfo.stopTime = banci.stopTime;
                            banciInfo.remainVotes = banci.remainVotes;

                            banciInfos.add(banciInfo);
                            lastId = banci.lineId;
                        }
                    }
                }

                // Any earlier popup is closed before a new one replaces it. The new popup is full
                // screen width and half its height and is shown at the bottom of the main layout,
                // even when no rows were built.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = new BanciListPopupWindow(TransferMainActivity.this, banciInfos);
                //设置弹出窗体的宽
                int w = getWindowManager().getDefaultDisplay().getWidth();
                popupWindow.setWidth(w);
                //设置弹出窗体的高
                int h = getWindowManager().getDefaultDisplay().getHeight();
                popupWindow.setHeight(h / 2);

                // Dims this window behind the popup; taps on a row reach onClickBanci through the
                // listener set below.
                setBackgroundAlpha(0.5f);// 设置背景透明度
                popupWindow.setFocusable(false);
                popupWindow.setListener(TransferMainActivity.this);
                // 设置弹出窗体显示的父视图;

                popupWindow.showAtLocation(main, Gravity.BOTTOM, 0, 0);

            }

            // A failed schedule request is ignored here, so no popup appears.
            @Override
            public void onError(int code) {

            }
        })));
    }

    /**
     * 添加阴影背景
     *
     * @param f
     */
    public void setBackgroundAlpha(float f) {
        // Changes the alpha of the whole activity window; the only call shown here passes 0.5
        // before the schedule popup opens.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = f;
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void onClickBanci(BanciInfo banciInfo) {
        // Opens the order creation screen with the tapped schedule, the start id string used for
        // the query, and the current flight details.
        Intent intent = new Intent(this, TCreateActivity.class);
        intent.putExtra("banciInfo", banciInfo);
        intent.putExtra("startId", startId);
        intent.putExtra("dataBean", dataBean);
        startActivity(intent);
    }
}
