/*
 * Loads the schedules for one day between two stations and lists them, or shows a no-ticket view
 * when there are none. setArguments reads either train Station or air StationAirLine objects,
 * depending on banciType, and derives the two ids for the query. finishCreateView builds the list,
 * and a click on a row opens CreateActivity. Both lazyLoad and pull-to-refresh call loadData.
 * loadData fetches on the io scheduler, turns the nested results into BanciInfo rows on the main
 * thread, and swaps them into the adapter. setArguments must run before loadData because it
 * supplies the ids and stations. finishCreateView must run before a result arrives because onNext
 * uses its views.
 */
package com.garvoza.pinche.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.evterel.common.entity.Station;
import com.evterel.common.entity.StationAirLine;
import com.evterel.component.Config;
import com.evterel.component.base.RxLazyFragment;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.TimeUtil;
import com.evterel.component.widget.SwipeRecyclerView;
import com.garvoza.pinche.PincheService;
import com.garvoza.pinche.R;
import com.garvoza.pinche.activity.CreateActivity;
import com.garvoza.pinche.adapter.BanciInfoAdapter;
import com.garvoza.pinche.entity.BanciInfo;
import com.garvoza.pinche.entity.BanciResult;
import com.garvoza.pinche.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BanciInfoFragment extends RxLazyFragment {

    private static final String TAG = "BanciInfoFragment:";
    /**
     * Sent unchanged as the date parameter of the query.
     */
    String day;
    /**
     * Query ids set in setArguments; startId is also passed to CreateActivity.
     */
    String startId;
    String stopId;
    SwipeRecyclerView swipeRecyclerView;
    BanciInfoAdapter adapter;
    TextView noTicket;
    Station startStation, endStation;
    StationAirLine startStationAirLine, endStationAirLine;
    int banciType;

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // With null args every field stays null. When banciType is missing, getInt returns 0,
        // which takes the train branch.
        if (args != null) {
            day = args.getString("day");
            banciType = args.getInt("banciType");      //0--返回火车     1--返回飞机航班
            if (banciType == 1) {                              //飞机
                startStationAirLine = (StationAirLine) args.getSerializable("startStation");
                endStationAirLine = (StationAirLine) args.getSerializable("endStation");
                // Air stations already hold the id string. Train station ids go through
                // StringUtil.listToString to form the id string.
                startId = startStationAirLine.id;
                stopId = endStationAirLine.id;
            } else {
                startStation = (Station) args.getSerializable("startStation");
                endStation = (Station) args.getSerializable("endStation");
                startId = StringUtil.listToString(startStation.id);
                stopId = StringUtil.listToString(endStation.id);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_pinche_banci;
    }

    @Override
    public void finishCreateView(Bundle state) {
        swipeRecyclerView = $(R.id.swipe_recycler_view);
        noTicket = $(R.id.no_ticket);
        // Pull-to-refresh repeats the same request.
        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            // Left empty because load-more is turned off below, so only refresh starts a request.
            @Override
            public void onLoadMore() {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        swipeRecyclerView.setLayoutManager(layoutManager);
        swipeRecyclerView.setLoadMoreEnable(false);
        adapter = new BanciInfoAdapter(getActivity());
        // The row passed to CreateActivity was built with the same startId that was used for the
        // query.
        adapter.setListener(info -> {
            Intent intent = new Intent(getActivity(), CreateActivity.class);
            intent.putExtra("banciInfo", info);
            intent.putExtra("startId",startId);    //起点站id
            intent.putExtra("maxNumber",info.getRemainVotes());  //该航线可订票数
            startActivity(intent);
        });
        swipeRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        loadData();
    }

    @Override
    protected void loadData() {
        Log.e("BanciInfoFragment","startId====="+startId);
        Log.e("BanciInfoFragment","stopId====="+stopId);
        // The service for Config.HOST is mapped through HttpResultFunc2. The request runs on io
        // and the result is delivered on the main thread, so onNext can change views.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, PincheService.class)
                .getBanciInfos(startId, stopId, day)
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        mRxManager.add(observable.subscribe(new MySubscriber<>(getActivity(), false, false, new HaveErrSubscriberListener<List<BanciResult>>() {
            @Override
            public void onNext(List<BanciResult> banciResults) {
                // complete is called in both onNext and onError, so the refresh state ends whether
                // the request succeeds or fails.
                swipeRecyclerView.complete();
                if (banciResults!= null){
                    Log.e(TAG,banciResults.toString());
                    Logger.getLogger(TAG+banciResults.toString());
                } else {
                    Log.e(TAG + "banciResults == null", "null");
                    Logger.getLogger(TAG + "banciResults == null");
                }
                List<BanciInfo> banciInfos = new ArrayList<>();
                // Only filled when results exist. An empty response clears the adapter's earlier
                // rows and shows noTicket.
                if (banciResults != null && banciResults.size() != 0) {
                    // Id holds the previous row's lineId, and showTitle is true whenever it
                    // changes. Id is not reset between outer results. Example: lineIds 5, 5, 7
                    // give true, false, true. A first row with lineId 0 gets no title.
                    long Id = 0;
                    for (BanciResult banciResult : banciResults) {
                        for (BanciResult.Banci banci : banciResult.scheduleQueryVos) {
                            BanciInfo banciInfo = new BanciInfo();
                            banciInfo.markingPrice = banci.markingPrice;
                            banciInfo.markingTicket = banci.markingTicket;
                            banciInfo.timeSlotId = banci.timeSlotId;
                            banciInfo.lineId = banci.lineId;
                            banciInfo.lineName = banci.lineName;
                            // timeSlot is split on "-": part 0 is the start and part 1 is the end,
                            // and both are joined to day. Example: "08:00-09:30" gives day + "
                            // 08:00" and day + " 09:30". Both times use the same day, so
                            // "23:00-01:00" yields an end before the start. A slot without "-"
                            // throws at index 1.
                            long startLong = TimeUtil.parseTime("yyyy-MM-dd HH:mm", banci.day + " "
                                    + banci.timeSlot.split("-")[0]);
                            long endLong = TimeUtil.parseTime("yyyy-MM-dd HH:mm", banci.day + " "
                                    + banci.timeSlot.split("-")[1]);
                            banciInfo.startTime = startLong;
                            banciInfo.endTime = endLong;
                            banciInfo.price = banci.ticket;
                            banciInfo.showTitle = Id != banci.lineId;
                            // Station details come from whichever pair setArguments filled, so
                            // banciType here must match the arguments that were read.
                            if (banciType == 1) {
                                //飞机
                                banciInfo.startStaton = startStationAirLine.stationName;
                                banciInfo.startCityCode = startStationAirLine.cityCode;
                                banciInfo.startLat = startStationAirLine.latitude;
                                banciInfo.startLng = startStationAirLine.longitude;
                                banciInfo.startAddress = startStationAirLine.address;
                            } else {
                                banciInfo.startStaton = startStation.stationName;
                                banciInfo.startCityCode = startStation.cityCode;
                                banciInfo.startLat = startStation.latitude;
                                banciInfo.startLng = startStation.longitude;
                                banciInfo.startAddress = startStation.address;
                            }

                            if (banciType == 1) {
                                //飞机
                                banciInfo.endStaton = endStationAirLine.stationName;
                                banciInfo.endCityCode = endStationAirLine.cityCode;
                                banciInfo.endLat = endStationAirLine.latitude;
                                banciInfo.endLng = endStationAirLine.longitude;
                                banciInfo.endAddress = endStationAirLine.address;
                            } else {
                                banciInfo.endStaton = endStation.stationName;
                                banciInfo.endCityCode = endStation.cityCode;
                                banciInfo.endLat = endStation.latitude;
                                banciInfo.endLng = endStation.longitude;
                                banciInfo.endAddress = endStation.address;
                            }
                            banciInfo.stopTime = banci.stopTime;
                            // remainVotes is copied unchanged; the click handler later passes it
                            // as maxNumber.
                            banciInfo.remainVotes = banci.remainVotes;
                            banciInfos.add(banciInfo);
                            Id = banci.lineId;
                        }
                    }
                    // Replaces every row at once. There is no paging, so each response is the
                    // complete list.
                    adapter.setBanciInfos(banciInfos);
                    noTicket.setVisibility(View.GONE);
                } else {
                    adapter.setBanciInfos(banciInfos);
                    noTicket.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code) {
                swipeRecyclerView.complete();
            }
        })));
    }
}
