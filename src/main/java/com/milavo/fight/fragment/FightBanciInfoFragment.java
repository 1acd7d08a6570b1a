/*
 * Lists the scheduled runs between two stations on one day and opens TCreateActivity for the run
 * the user taps. setArguments reads the day, the station type and both stations, and derives the
 * start and stop ids. lazyLoad and pull-to-refresh both call loadData, which requests the runs for
 * those ids on an IO thread and handles the reply on the main thread. The reply's groups are
 * flattened into BanciInfo rows, each carrying the chosen stations' names, cities, coordinates and
 * addresses, and handed to the adapter.
 */
package com.milavo.fight.fragment;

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
import com.milavo.fight.FightService;
import com.milavo.fight.R;
import com.milavo.fight.activity.TCreateActivity;
import com.milavo.fight.adapter.FightBanciInfoAdapter;
import com.milavo.fight.adapter.OnBanciItemClickListener;
import com.milavo.fight.entity.BanciInfo;
import com.milavo.fight.entity.BanciResult;
import com.milavo.fight.entity.FightInfoEntity;
import com.milavo.fight.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FightBanciInfoFragment extends RxLazyFragment {
    private static final String TAG = "FightBanciInfoFragment:";

    SwipeRecyclerView swipeRecyclerView;
    TextView noTicket;

    /**
     * Sent with the query and prefixed to each timeSlot half, so it must be in yyyy-MM-dd form for
     * parsing to succeed.
     */
    String day;

    /**
     * Sent as the start and stop parameters of the schedule query; set only in setArguments.
     */
    String startId;

    String stopId;

    FightBanciInfoAdapter adapter;

    /**
     * Only one pair is filled: the StationAirLine pair when banciType is 1, the Station pair
     * otherwise; the other pair stays null.
     */
    Station startStation;
    Station endStation;
    StationAirLine startStationAirLine;
    StationAirLine endStationAirLine;
    FightInfoEntity fightInfoEntity;

    /**
     * 1 selects the StationAirLine arguments; any other value, including the 0 that getInt returns
     * for a missing key, selects Station.
     */
    int banciType;

    /**
     * Fills all query state as soon as arguments are attached; with null args nothing is set, and
     * the ids and day stay null when loadData runs.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (null != args) {
            day = args.getString("day");
            banciType = args.getInt("banciType");
            fightInfoEntity = (FightInfoEntity) args.getSerializable("dataBean");
            // type 1: stations are airport stations
            if (banciType == 1) {
                startStationAirLine = (StationAirLine) args.getSerializable("startStation");
                endStationAirLine = (StationAirLine) args.getSerializable("endStation");
                // An airport station's id is used as is; the same argument keys hold Station
                // objects in the other branch, so the cast only works when banciType matches the
                // stored type.
                startId = startStationAirLine.id;
                stopId = endStationAirLine.id;
            } else {
                startStation = (Station) args.getSerializable("startStation");
                endStation = (Station) args.getSerializable("endStation");
                // Station ids pass through StringUtil.listToString to form the single string the
                // query takes.
                startId = StringUtil.listToString(startStation.id);
                stopId = StringUtil.listToString(endStation.id);

            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_fight_banci;
    }

    /**
     * Builds a vertical list with pull-to-refresh wired to loadData and load-more disabled, so
     * every refresh reloads the whole day instead of paging.
     */
    @Override
    public void finishCreateView(Bundle state) {
        swipeRecyclerView = (SwipeRecyclerView) $(R.id.swipe_recycler_view);
        noTicket = (TextView) $(R.id.no_ticket);
        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        swipeRecyclerView.setLayoutManager(linearLayoutManager);
        swipeRecyclerView.setLoadMoreEnable(false);
        adapter = new FightBanciInfoAdapter(getActivity());
        // A click hands the tapped row, the start id and the flight entity to TCreateActivity; the
        // stop id is not sent separately.
        adapter.setListener(new OnBanciItemClickListener() {
            @Override
            public void onItemClick(BanciInfo banciInfo) {
                Intent intent = new Intent(getActivity(), TCreateActivity.class);
                intent.putExtra("banciInfo", banciInfo);
                intent.putExtra("startId", startId);
                intent.putExtra("dataBean", fightInfoEntity);
                startActivity(intent);
            }
        });
        swipeRecyclerView.setAdapter(adapter);
    }

    /**
     * The lazy-load hook and onRefresh both run loadData, so the first fetch and every refresh
     * follow one path.
     */
    @Override
    protected void lazyLoad() {
        loadData();
    }

    @Override
    protected void loadData() {
        Log.e("FightBanciInfoFragment", "startId====" + startId);
        Log.e("FightBanciInfoFragment", "stopId====" + stopId);
        // The request runs on Schedulers.io(), its reply is mapped by HttpResultFunc2 and then
        // delivered on the Android main thread, which the view updates in onNext need.
        Observable<List<BanciResult>> observable =
                ApiManager.getInstance().createApi(Config.HOST, FightService.class)
                        .getBanciInfos(startId, stopId, day)
                        .map(new HttpResultFunc2<List<BanciResult>>())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());
        // The subscription is added to mRxManager, and the listener below receives either the list
        // or an error code.
        mRxManager.add(observable
                .subscribe(new MySubscriber<>(getActivity(), false, false,
                        new HaveErrSubscriberListener<List<BanciResult>>() {
                            @Override
                            public void onNext(List<BanciResult> banciResults) {
                                // complete() runs first in both onNext and onError, so a refresh
                                // is ended whatever the reply.
                                swipeRecyclerView.complete();
                                if (null != banciResults) {
                                    Log.e(TAG, banciResults.toString());
                                    Logger.getLogger(TAG + banciResults.toString());
                                } else {
                                    Log.e(TAG + "banciResults == null", "null");
                                    Logger.getLogger(TAG + "banciResults == null");
                                }
                                List<BanciInfo> banciInfos = new ArrayList<>();
                                // A null or empty result clears the adapter's earlier rows and
                                // shows the no-ticket view.
                                if (null != banciResults && banciResults.size() > 0) {
                                    // a title row is shown whenever the line changes
                                    long lineId = 0;
                                    // lineId carries across groups, so a run continuing the
                                    // previous group's line gets no title; line ids 5, 5, 7 give
                                    // titles true, false, true, and a first row with id 0 gets
                                    // none.
                                    for (BanciResult result : banciResults) {
                                        for (BanciResult.Banci banci : result.scheduleQueryVos) {
                                            BanciInfo banciInfo = new BanciInfo();
                                            banciInfo.markingPrice = banci.markingPrice;
                                            banciInfo.markingTicket = banci.markingTicket;
                                            banciInfo.timeSlotId = banci.timeSlotId;
                                            banciInfo.lineId = banci.lineId;
                                            banciInfo.lineName = banci.lineName;
                                            // A timeSlot of "08:00-09:30" gives start day+" 08:00"
                                            // and end day+" 09:30", each parsed with yyyy-MM-dd
                                            // HH:mm; a slot without '-' makes split(...)[1] throw.
                                            banciInfo.startTime = TimeUtil.parseTime("yyyy-MM-dd HH:mm", (banci.day + " " + banci.timeSlot.split("-")[0]));
                                            banciInfo.endTime = TimeUtil.parseTime("yyyy-MM-dd HH:mm", (banci.day + " " + banci.timeSlot.split("-")[1]));
                                            banciInfo.price = banci.ticket;
                                            banciInfo.showTitle = lineId != banci.lineId;
                                            // Station details come from whichever pair banciType
                                            // selected, so every row in one load shares the same
                                            // start and end stations and only the schedule fields
                                            // vary.
                                            if (banciType == 1) {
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
                                            banciInfo.remainVotes = banci.remainVotes;
                                            // Updated only after showTitle was computed, so the
                                            // next row compares against this one.
                                            lineId = banci.lineId;
                                            banciInfos.add(banciInfo);
                                        }
                                    }
                                    // Rows are handed over only after the whole reply is
                                    // converted, and then the no-ticket text is hidden.
                                    adapter.setBanciInfos(banciInfos);
                                    noTicket.setVisibility(View.GONE);
                                } else {
                                    adapter.setBanciInfos(banciInfos);
                                    noTicket.setVisibility(View.VISIBLE);
                                }
                            }

                            // On failure only the refresh is ended; the list and the no-ticket
                            // view keep their last state.
                            @Override
                            public void onError(int code) {
                                swipeRecyclerView.complete();
                            }
                        })));
    }
}
