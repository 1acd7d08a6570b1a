/*
 * Lets the user pick a start station, an end station and a travel day, then opens
 * BanciInfoActivity to query carpool runs. Station choices reach the shared startStation and
 * endStation fields in two ways: as Station events through EventBus to onGetMessage, or as
 * activity results through onActivityResult. Both paths then enable or disable the query button.
 * The subscription is registered in initToolBar and removed in onDestroy. When the views are set
 * up, getRunningOrders asks the server for unfinished carpool orders and, if any exist, makes the
 * user resume the first one or leave this screen.
 */
package com.garvoza.pinche.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.common.CommonService;
import com.evterel.common.entity.Station;
import com.evterel.common.entity.StationAirLine;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.QuanoraBaseOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.TimeUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.garvoza.pinche.PincheService;
import com.garvoza.pinche.R;
import com.garvoza.pinche.adapter.AirLineAdapter;
import com.garvoza.pinche.adapter.PoiAdapter;
import com.garvoza.pinche.entity.AirLine;
import com.garvoza.pinche.entity.DestinationInfo;
import com.garvoza.pinche.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 拼车主页
 */
@Route(path = "/pinche/CarpoolActivity")
public class CarpoolMainActivity extends RxBaseActivity {
    /**
     * Log tag used by getDestinationId.
     */
    public static final String TAG = "CarpoolMainActivity";
    public static final int REQUEST_CODE = 18;
    private LinearLayout airline_con;
    private TextView chose_start;
    private TextView chose_end;
    private TextView chose_time;
    private Button query_line;
    private RecyclerView recyclerView;
    private PoiAdapter adapter;
    /**
     * Filled by getDestinationId, which empties it before adding each response, so it only ever
     * holds the latest result.
     */
    private List<DestinationInfo.DataBean> data;
    /**
     * Built from the start station id by StringUtil.listToString in onGetMessage and passed to the
     * end-station picker.
     */
    private String startStationIds;

    private Station startStation;
    private Station endStation;
    private StationAirLine airLineStartStation;//机场航运时的起始站点
    private StationAirLine airLineEndStation;//机场航运时的终点站点
    /**
     * Date label in "MM月dd日" form with no year. It starts as today, is replaced by the picker
     * callback and is sent as the "day" extra with every query.
     */
    private String day;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pinche_main;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        CusToolbar cusToolbar = (CusToolbar) findViewById(R.id.cus_toolbar);
        cusToolbar.setLeftBack(v -> {
            finish();
        });
        cusToolbar.setTitle("城际拼车");
        // Registration is needed before onGetMessage can receive Station events; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initViews(Bundle savedInstanceState) {
        chose_start = (TextView) findViewById(R.id.chose_start);
        chose_end = (TextView) findViewById(R.id.chose_end);
        chose_time = (TextView) findViewById(R.id.chose_time);
        query_line = (Button) findViewById(R.id.query_line);
        airline_con = (LinearLayout) findViewById(R.id.airline_con);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new PoiAdapter(this);
        data = new ArrayList<>();

        // 跳转城际拼车选择城市的places
        chose_start.setOnClickListener(v -> {
            // flag 0 marks a start-station pick. The picker is opened with startActivity, not for
            // a result, so its choice can only come back through the EventBus path to
            // onGetMessage.
            Intent intent = new Intent(CarpoolMainActivity.this, SelectCityActivity.class);
            intent.putExtra("flag", 0);
            intent.putExtra("stationType", 1);
            startActivity(intent);
        });

        chose_end.setOnClickListener(v -> {
            // "".endsWith(s) is true only when s is empty, so the negation lets the end picker
            // open only after the start label shows text. For example, "" gives the toast and "北站"
            // opens the picker.
            if (!"".endsWith(chose_start.getText().toString())) {
                Intent intent = new Intent(CarpoolMainActivity.this, SelectCityActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("stationType", 2);
                // startStationIds is set only when a start station arrives through onGetMessage. A start
                // chosen only through onActivityResult leaves it unchanged.
                intent.putExtra("startStationIds", startStationIds);
                startActivity(intent);

            } else {
                ToastUtil.showMessage(CarpoolMainActivity.this, "请先选择起点哦~");
            }
        });

        // Sets the default label before any pick, for example "03月05日" followed by the weekday
        // name from TimeUtil.
        day = TimeUtil.getTime("MM月dd日", System.currentTimeMillis());
        chose_time.setText(day + " " + TimeUtil.getWeekDayXingqi(Calendar.getInstance()));
        chose_time.setOnClickListener(v -> {
            // The picker only allows days from now up to 1000 * 6 * 24 * 3600 = 518,400,000 ms
            // ahead, which is six days. With Type.YEAR_MONTH_DAY only the date wheels are shown,
            // so the hour and minute labels set below are never displayed.
            TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                    .setCallBack((timePickerView, millseconds) -> {
                        // The callback rebuilds both the day field and the label from the chosen
                        // milliseconds. Because day has no year, two picks a year apart would give
                        // the same string.
                        day = TimeUtil.getTime("MM月dd日", millseconds);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(millseconds);
                        chose_time.setText(day + " " + TimeUtil.getWeekDayXingqi(calendar));
                    })
                    .setCancelStringId("取消")
                    .setSureStringId("确定")
                    .setTitleStringId("出发时间")
                    .setYearText("年")
                    .setMonthText("月")
                    .setDayText("日")
                    .setHourText("时")
                    .setMinuteText("分")
                    .setCyclic(false)
                    .setMinMillseconds(System.currentTimeMillis())
                    .setMaxMillseconds(System.currentTimeMillis() + 1000 * 6 * 24 * 3600L)
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.colorAccent))
                    .setType(Type.YEAR_MONTH_DAY)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                    .setWheelItemTextSize(12)
                    .build();
            // Shown with an empty fragment tag.
            mDialogAll.show(getSupportFragmentManager(), "");

        });

        // 拼车的查询班次
        query_line.setOnClickListener(v -> {
            // Both stations must be set. Stations are compared by id, not by object, so the same
            // station reached through both paths is caught.
            if (startStation != null && endStation != null) {

                if (startStation.id.equals(endStation.id)) {
                    ToastUtil.showMessage(CarpoolMainActivity.this, "起点站不能与终点站不能为同一站点");
                } else {
                    Intent intent = new Intent(CarpoolMainActivity.this, BanciInfoActivity.class);
                    intent.putExtra("startStation", startStation);
                    intent.putExtra("endStation", endStation);
                    intent.putExtra("day", day);
                    // pincheType 2 marks a station-to-station query. Airline picks in getAirLine
                    // send 1 along with different extras.
                    intent.putExtra("pincheType", 2);
                    startActivity(intent);
                }
            } else {
                ToastUtil.showMessage(CarpoolMainActivity.this, "请选择起始站或终点站");
            }
        });
        getRunningOrders();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A result without a "flag" extra reads as 0 and is treated as the start station.
            int flag = data.getIntExtra("flag", 0);
            if (flag == 0) {
                startStation = (Station) data.getSerializableExtra("station");
                chose_start.setText(startStation.address);
            } else {
                endStation = (Station) data.getSerializableExtra("station");
                chose_end.setText(endStation.address);
            }
            // The button is enabled only when both stations are non-null. This mirrors the check
            // in onGetMessage.
            if (startStation != null && endStation != null) {
                query_line.setEnabled(true);
            } else {
                query_line.setEnabled(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(Station event) {
        // CHOSE_FLAG 0 sets the start station; any other value sets the end station.
        if (event.getCHOSE_FLAG() == 0) {
            startStation = event;
            // Saves the start station's site id and site money under "station_site_id" and
            // "station_site_money" through XApp.getEditor, each with its own apply.
            XApp.getEditor().putString("station_site_id", startStation.getSiteId()).apply();
            XApp.getEditor().putFloat("station_site_money", startStation.getSiteMoney()).apply();
            chose_start.setText(startStation.address);
            // Only this path updates startStationIds. onActivityResult changes startStation but
            // leaves this value as it was.
            startStationIds = StringUtil.listToString(startStation.id);
            Log.e("CarpoolMainAcitity", "startStation.stationName==onActivityResult==" + startStation.stationName);
        } else {
            endStation = event;
            chose_end.setText(endStation.address);
        }
        if (startStation != null && endStation != null) {
            query_line.setEnabled(true);
        } else {
            query_line.setEnabled(false);
        }
    }

    /*
     * 获取目的地*/
    private void getDestinationId(String id) {
        // Requests destinations for the given id on the io scheduler and handles the result on the
        // main thread. The subscription is tracked in mRxManager.
        Log.e(TAG, id);

        Observable observable = ApiManager.getInstance()
                .createApi(Config.HOST, PincheService.class)
                .getDestination(id)
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        mRxManager.add(observable
                .subscribe(new MySubscriber<List<DestinationInfo.DataBean>>(this, false, false, destinationInfo -> {
                    Log.e(TAG, destinationInfo.toString());
                    // Clearing before addAll makes each response replace, rather than add to, the
                    // previous list.
                    if (data.size() > 0) {
                        data.clear();
                    }
                    data.addAll(destinationInfo);
                })));


    }


    /**
     * Loads airline routes. For a null or empty response the airline container is hidden.
     * Otherwise the container is shown and the list is bound to a new AirLineAdapter.
     */
    private void getAirLine() {
        Observable observable = ApiManager.getInstance()
                .createApi(Config.HOST, PincheService.class)
                .getAirLines()
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        mRxManager.add(observable
                .subscribe(new MySubscriber<List<AirLine>>(this, false, false, list -> {
                    if (list == null || list.size() == 0) {
                        airline_con.setVisibility(View.GONE);
                    } else {
                        airline_con.setVisibility(View.VISIBLE);
                        // A new layout manager and adapter are set on each non-empty response, so
                        // a later load replaces the earlier list.
                        recyclerView.setLayoutManager(new LinearLayoutManager(CarpoolMainActivity.this, LinearLayoutManager.VERTICAL, false));
                        AirLineAdapter adapter = new AirLineAdapter(CarpoolMainActivity.this);
                        // Tapping a line stores its start and end StationAirLine values and opens
                        // BanciInfoActivity at once with pincheType 1. It does not check or use
                        // startStation or endStation.
                        adapter.setListener(item -> {
                            airLineStartStation = item.startStationVo;
                            airLineEndStation = item.endStationVo;
                            query_line.setEnabled(true);
                            Intent intent = new Intent(CarpoolMainActivity.this, BanciInfoActivity.class);
                            intent.putExtra("airLineStartStation", airLineStartStation);
                            intent.putExtra("airLineEndStation", airLineEndStation);
                            intent.putExtra("day", day);
                            intent.putExtra("pincheType", 1);
                            startActivity(intent);
                        });
                        recyclerView.setAdapter(adapter);
                        adapter.setLines(list);
                    }
                }))
        );
    }

    @Override
    public boolean isEnableSwipe() {
        // Turns off swipe handling for this screen.
        return false;
    }

    /**
     * 查询当前是否有正在进行中的订单
     */
    private void getRunningOrders() {
        // Asks CommonService for running orders of type "carpool". The errors listener lets a
        // failed request close the screen.
        Observable observable = ApiManager.getInstance()
                .createApi(Config.HOST, CommonService.class)
                .getRunningOrders("carpool")
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        mRxManager.add(observable.subscribe(new MySubscriber(this, false, false, new HaveErrSubscriberListener<List<QuanoraBaseOrder>>() {
            @Override
            public void onNext(List<QuanoraBaseOrder> orderList) {
                // Only a non-empty list shows the dialog, and only the first order's id is passed
                // on.
                if (orderList != null && orderList.size() != 0) {
                    AlertDialog dialog = new AlertDialog.Builder(CarpoolMainActivity.this)
                            .setMessage("您还有订单未完成，是否继续行程?")
                            .setPositiveButton("确定", (dialogInterface, i) -> {
                                Intent intent = new Intent(CarpoolMainActivity.this, CreateInfoActivity.class);
                                intent.putExtra("orderId", orderList.get(0).id);
                                startActivity(intent);
                                finish();
                            }).setNegativeButton("取消", (dialogInterface, i) -> {
                                finish();
                            }).setOnCancelListener(dialogInterface -> finish()).create();
                    // Touches outside do not close the dialog. The back key cancels it, which
                    // closes this screen as 取消 does.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }

            @Override
            public void onError(int errCode) {
                // Any request error also closes the screen.
                finish();
            }
        })));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initToolBar.
        EventBus.getDefault().unregister(this);
    }
}
