/*
 * Lets the user pick a start station, an end station and a date for an intercity carpool, then
 * opens BanciInfoActivity with those choices; a list of airport lines fetched from the server
 * offers a second way in. Stations are picked in WeilanActivity, started for a result with flag 0
 * for the start or 1 for the end. Once a start is chosen, the destinations reachable from it are
 * fetched into data and handed to the end-station pick. On creation the screen first asks for
 * running carpool orders and, if any exist, offers to resume the first one or else closes. Every
 * network call runs on the io scheduler, delivers on the main thread and is registered with
 * mRxManager.
 */
package com.garvoza.pinche.activity;

import android.annotation.SuppressLint;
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
import com.garvoza.pinche.entity.AirLine;
import com.garvoza.pinche.entity.DestinationInfo;
import com.garvoza.pinche.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/pinche/PincheMainActivity")
public class PincheMainActivity extends RxBaseActivity {

    public static final String TAG = PincheMainActivity.class.getSimpleName();

    /**
     * One request code serves both station picks; onActivityResult tells them apart by the flag
     * extra in the result Intent, not by this code.
     */
    public static final int REQUEST_CODE = 18;

    /**
     * Set only when an airport-line row is tapped, and passed straight on to BanciInfoActivity;
     * the station-picker flow never reads them.
     */
    StationAirLine airLineStartStation;
    StationAirLine airLineEndStation;

    TextView    chose_start;//选择起点站
    TextView    chose_end;//选择终点站
    TextView    chose_time;//选择日期
    Button      query_line;//查询线路按钮
    LinearLayout airline_con;//机场线路入口整体
    RecyclerView recyclerView;//航线recyclerview

    /**
     * Filled from onActivityResult; the query button and its launch of BanciInfoActivity require
     * both to be non-null.
     */
    Station endStation;
    Station startStation;

    /**
     * The same list object is always reused: getDestinationId clears and refills it in place
     * rather than replacing the reference.
     */
    private List<DestinationInfo.DataBean> data;//获取起点后根据起点站点获取到的对应的可以到达的终点站点

    private String day;//选择的日期

    @Override
    public void initToolBar() {
        super.initToolBar();

        CusToolbar cusToolbar = findViewById(R.id.cus_toolbar);
        cusToolbar.setLeftBack(view -> finish());
        cusToolbar.setTitle("城际拼车");
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pinche_main;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initViews(Bundle bundle) {
        chose_start = findViewById(R.id.chose_start);
        chose_end = findViewById(R.id.chose_end);
        chose_time = findViewById(R.id.chose_time);
        query_line = findViewById(R.id.query_line);
        airline_con = findViewById(R.id.airline_con);
        recyclerView = findViewById(R.id.recycler_view);

        data = new ArrayList<>();//获取起点后根据起点站点获取到的对应的可以到达的终点站点

        chose_start.setOnClickListener(view -> {
            Intent intent = new Intent(PincheMainActivity.this, WeilanActivity.class);
            intent.putExtra("flag", 0);
            startActivityForResult(intent, REQUEST_CODE);
        });

        chose_end.setOnClickListener(view -> {
            // Gates on the start label text rather than on startStation; that text is only set
            // when a start station comes back from the picker, so the two stay in step.
            if (!"".equals(chose_start.getText().toString())) {
                Intent intent = new Intent(PincheMainActivity.this, WeilanActivity.class);
                intent.putExtra("flag", 1);
                // The ArrayList is cast to Serializable for the extra; if the destination request
                // has not returned yet, the picker receives an empty list.
                intent.putExtra("pinCheData", (Serializable) data);
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                ToastUtil.showMessage(PincheMainActivity.this, "请先选择起点哦~");
            }
        });

        //拼车默认显示 当前日期（“月日 周几”）
        day = TimeUtil.getTime("MM月dd日", System.currentTimeMillis());
        // day holds only month and day, with no year, and this same string is what
        // BanciInfoActivity receives; the weekday suffix is for display only.
        chose_time.setText(day + " " + TimeUtil.getWeekDayXingqi(Calendar.getInstance()));//设置日期

        chose_time.setOnClickListener(view -> {
            TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                    .setCallBack((timePickerView, millseconds) -> {//日期选择器时间选择的回调
                        // Both the stored day and the weekday label are derived from the same
                        // picked milliseconds, so label and value cannot disagree.
                        day = TimeUtil.getTime("MM月dd日", millseconds);//重新获取日期

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(millseconds);

                        chose_time.setText(day + " " + TimeUtil.getWeekDayXingqi(calendar));//重新设置日期
                    })
                    .setCancelStringId("取消") // 设置日期选择器 取消按钮文字
                    .setSureStringId("确定") // 设置日期选择器 确定按钮文字
                    .setTitleStringId("出发时间") // 设置 日期选择器标题
                    .setYearText("年")  // 设置年文字
                    .setMonthText("月")
                    .setDayText("日")
                    .setHourText("时")
                    .setMinuteText("分")
                    .setCyclic(false) // 设置是否允许无限循环
                    .setMinMillseconds(System.currentTimeMillis()) // 设置 日期选择器 最小日期
                    .setMaxMillseconds(System.currentTimeMillis() + (long) 24 * 6 * 60 * 60 * 1000) // 设置 日期选择器 最大日期
                    .setCurrentMillseconds(System.currentTimeMillis()) // 设置 日期选择器 默认当前日期
                    .setThemeColor(getResources().getColor(R.color.colorAccent)) // 设置主题颜色
                    .setType(Type.YEAR_MONTH_DAY)
                    .setWheelItemTextNormalColor(getResources()
                            .getColor(R.color.timetimepicker_default_text_color))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                    .setWheelItemTextSize(12)
                    .build();
            mDialogAll.show(getSupportFragmentManager(), "");
        });

        query_line.setOnClickListener(view -> {
            if (startStation != null && endStation != null) {//起点站和终点站都不为空
                // The id lists are compared by content, so two Station objects for the same stop are rejected.
                if (startStation.id.equals(endStation.id)) {//不能同一站点
                    ToastUtil.showMessage(PincheMainActivity.this,
                            "起点站不能与终点站不能为同一站点");
                } else {//点击查看班次信息  带走影响班次的参数：起点+终点+日期
                    Intent intent = new Intent(PincheMainActivity.this, BanciInfoActivity.class);
                    intent.putExtra("startStation", startStation);
                    intent.putExtra("endStation", endStation);
                    intent.putExtra("day", day);
                    // pincheType tells BanciInfoActivity which extras to expect: 2 comes with
                    // startStation and endStation, while the airport path sends 1 with
                    // airLineStartStation and airLineEndStation.
                    intent.putExtra("pincheType", 2);//type=2:城际拼车
                    startActivity(intent);
                }
            } else {//起点或者终点有一个站为空
                ToastUtil.showMessage(PincheMainActivity.this, "请选择起始站或终点站");
            }
        });

        //检查是否有正在进行的订单
        getRunningOrders();

        getAirLine();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            int flag = data.getIntExtra("flag", 0);
            if (flag == 0) {
                startStation = (Station) data.getSerializableExtra("station");
                chose_start.setText(startStation.address);
                //获取选择好起点站点后，看可以到达哪个终点站点
                getDestinationId(StringUtil.listToString(startStation.id));
            } else {//终点站点
                endStation = (Station) data.getSerializableExtra("station");
                chose_end.setText(endStation.address);
            }

            // The button is enabled only when both stations are set, although tapping an airport
            // line also enables it.
            if (startStation != null && endStation != null) {
                query_line.setEnabled(true);
            } else {
                query_line.setEnabled(false);
            }
        }
    }

    /**
     * Results arrive asynchronously, so a quick tap on the end field after choosing a start may
     * still see the previous list contents.
     */
    private void getDestinationId(String startStationId) {//选择完起点站点后，获取可达的终点站点
        Log.e(TAG, startStationId);
        Observable<List<DestinationInfo.DataBean>> observable =
                ApiManager.getInstance().createApi(Config.HOST, PincheService.class)
                        .getDestination(startStationId)
                        .map(new HttpResultFunc2<>())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());

        mRxManager.add(observable.subscribe(new MySubscriber<>(this, false,
                false, stations -> {
            Log.e(TAG, stations.toString());

            if (data.size() > 0) {
                data.clear();
            }
            data.addAll(stations);
        })));
    }

    private void getAirLine() {//获取已开通的机场线路
        Observable<List<AirLine>> observable =
                ApiManager.getInstance().createApi(Config.HOST, PincheService.class)
                        .getAirLines()
                        .map(new HttpResultFunc2<>())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());

        mRxManager.add(observable.subscribe(new MySubscriber<>(this, false,
                false, airLines -> {
            // A null or empty reply hides the whole airport-line block, so the screen shows only
            // the station picker.
            if (airLines == null || airLines.size() == 0) {
                airline_con.setVisibility(View.GONE);
            } else {
                airline_con.setVisibility(View.VISIBLE);//有航线，显示航线相关
                recyclerView.setLayoutManager(new LinearLayoutManager(PincheMainActivity.this,
                        LinearLayoutManager.VERTICAL, false));
                AirLineAdapter adapter = new AirLineAdapter(PincheMainActivity.this);

                // A tap goes straight to BanciInfoActivity with the line's own start and end
                // stations and the currently chosen day, bypassing the station fields.
                adapter.setListener(airLine -> {
                    airLineStartStation = airLine.startStationVo;
                    airLineEndStation = airLine.endStationVo;

                    query_line.setEnabled(true);

                    Intent intent = new Intent(PincheMainActivity.this, BanciInfoActivity.class);
                    intent.putExtra("airLineStartStation", airLineStartStation);
                    intent.putExtra("airLineEndStation", airLineEndStation);
                    intent.putExtra("day", day);
                    intent.putExtra("pincheType", 1);//type = 1:机场线路
                    startActivity(intent);
                });
                // The adapter is attached before setLines fills it.
                recyclerView.setAdapter(adapter);
                adapter.setLines(airLines);
            }
        })));
    }

    /**
     * 检查是否有进行中的订单
     */
    private void getRunningOrders() {
        Observable<List<QuanoraBaseOrder>> observable =
                ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                        .getRunningOrders("carpool")//carpool-合乘
                        .map(new HttpResultFunc2<>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        mRxManager.add(observable.subscribe(new MySubscriber<>(this,
                false, false, new HaveErrSubscriberListener<List<QuanoraBaseOrder>>() {
            @Override
            public void onNext(List<QuanoraBaseOrder> quanoraBaseOrders) {
                if (quanoraBaseOrders != null && quanoraBaseOrders.size() != 0) {
                    AlertDialog alertDialog = new AlertDialog.Builder(PincheMainActivity.this)
                            .setMessage("您还有订单未完成，是否继续行程?")
                            .setPositiveButton("确定", (dialogInterface, i) -> {
                                Intent intent = new Intent(PincheMainActivity.this,
                                        CreateInfoActivity.class);
                                intent.putExtra("orderId", quanoraBaseOrders.get(0).id);
                                startActivity(intent);
                                finish();
                            })
                            .setNegativeButton("取消", (dialogInterface, i) -> finish())
                            .setOnCancelListener(dialogInterface -> finish())
                            .create();
                    // Touches outside the dialog are ignored, but the back key still cancels it,
                    // and the cancel listener then closes the activity.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            }

            @Override
            public void onError(int code) {
                // A failed check closes the screen instead of letting the user book without
                // knowing about running orders.
                finish();
            }
        })));
    }

}
