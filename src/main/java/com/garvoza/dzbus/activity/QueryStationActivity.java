/*
 * Lists the bus lines between two cities for a given day and lets the user choose boarding and
 * alighting stations on one of them. initToolBar reads the Intent extras, and getData fetches the
 * lines by city codes. Picking a line, either by tapping it or automatically through the "id"
 * extra, runs loadStationData. That method filters the line's stations, marks the chosen pair and
 * shows them in a bottom sheet. The activity is also the click listener for the adapter and the
 * sheet. The sheet's confirm button opens QueryBusActivity with the selected stations, using the
 * station list stored in data.
 */
package com.garvoza.dzbus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;

import com.evterel.common.entity.StationAirLine;
import com.evterel.common.entity.StationBean;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.Log;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.SwipeRecyclerView;
import com.garvoza.dzbus.BusService;
import com.garvoza.dzbus.R;
import com.garvoza.dzbus.adapter.QueryStationAdapter;
import com.garvoza.dzbus.entity.Busline;
import com.garvoza.dzbus.view.BaseFullBottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QueryStationActivity extends RxBaseActivity implements View.OnClickListener {

    /**
     * Display mode from the Intent: 2 lists every line, 1 lists only the line matching id. With
     * any other value the adapter is never filled.
     */
    private int type = 0;
    private StationAirLine startStation;
    private StationAirLine endStation;
    /**
     * Preselected line id from the Intent. The default of -1 means no line is opened
     * automatically.
     */
    private long id;
    private long lineId;
    private String day;
    /**
     * Filtered station list last shown in the bottom sheet. The sheet's position tags index into
     * this list.
     */
    private ArrayList<StationBean> data;
    private SwipeRecyclerView queryStationSrv;
    private FrameLayout queryStationFl;
    /**
     * Makes sure the automatic opening of the preselected line happens only on the first
     * successful load, not on every refresh.
     */
    private boolean isLoaded;
    private QueryStationAdapter adapter;

    @Override
    public void initToolBar() {
        super.initToolBar();
        CusToolbar cusToolbar = findViewById(R.id.query_station_ct);
        // startStation and endStation are read here and then used by setRecyclerView and getData,
        // so this must run before initViews. A missing station extra would throw on the title
        // line.
        type = getIntent().getIntExtra("type", 0);
        startStation = (StationAirLine) getIntent().getSerializableExtra("startStation");
        endStation = (StationAirLine) getIntent().getSerializableExtra("endStation");
        day = getIntent().getStringExtra("day");
        id = getIntent().getLongExtra("id", -1);
        cusToolbar.setTitle(startStation.stationName + "-" + endStation.stationName).setSelect(true);
        cusToolbar.setLeftBack(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_query_station;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        queryStationSrv = findViewById(R.id.query_station_srv);
        queryStationFl = findViewById(R.id.query_station_fl);
        setRecyclerView();
    }

    private void setRecyclerView() {
        adapter = new QueryStationAdapter(this, startStation);
        adapter.setOnClickListener(this);
        queryStationSrv.setLayoutManager(new LinearLayoutManager(this));
        queryStationSrv.setAdapter(adapter);
        queryStationSrv.setLoadMoreEnable(false);
        queryStationSrv.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        getData();
    }

    private void getData() {
        Log.e("QueryStationActivity", "startStation.cityCode===" + startStation.cityCode);
        Log.e("QueryStationActivity", "endStation.cityCode===" + endStation.cityCode);
        Log.e("QueryStationActivity", "day===" + day);
        Observable<List<Busline>> observable = ApiManager.getInstance().createApi(Config.HOST, BusService.class)
                .getBusLine(startStation.cityCode, endStation.cityCode, day)
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        mRxManager.add(observable.subscribe(new MySubscriber<>(this, false, false, new HaveErrSubscriberListener<List<Busline>>() {
            @Override
            public void onNext(List<Busline> buslines) {
                queryStationSrv.complete();
                // An empty reply shows the query_station_fl placeholder. Its visibility is reset
                // on each load.
                if (buslines.isEmpty()) {
                    queryStationFl.setVisibility(View.VISIBLE);
                } else {
                    queryStationFl.setVisibility(View.GONE);
                    if (type == 2) {
                        adapter.setData(buslines);
                    }
                    if (id != -1 && isLoaded == false) {
                        isLoaded = true;
                        for (Busline busline : buslines) {
                            if (busline.id == id) {
                                if (type == 1) {
                                    List<Busline> tempList = new ArrayList<>();
                                    tempList.add(busline);
                                    adapter.setData(tempList);
                                }
                                lineId = id;
                                loadStationData(id, busline.startStationId, busline.endStationId);
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int e) {
                // Both outcomes call complete(), so the refresh state ends even if the request
                // fails.
                queryStationSrv.complete();
            }
        })));
    }

    @Override
    public void onClick(View view) {
        // Clicks from the toolbar, the adapter rows and the bottom sheet all arrive here and are
        // told apart by view id; any id not checked is treated as a line row.
        if (view.getId() == R.id.query_station_ct) {
            finish();
        } else if (view.getId() == R.id.dialog_query_station_bt) {
            //跳转到查询班次界面
            int upPosition = (int) view.getTag(R.id.up_position);
            int downPosition = (int) view.getTag(R.id.down_position);
            Intent intent = new Intent(this, QueryBusActivity.class);
            intent.putExtra("day", day);
            intent.putExtra("startId", data.get(upPosition).id);
            intent.putExtra("startName", data.get(upPosition).name);
            intent.putExtra("startAddress", data.get(upPosition).address);
            intent.putExtra("startSequence", data.get(upPosition).sequence);
            intent.putExtra("endId", data.get(downPosition).id);
            intent.putExtra("endName", data.get(downPosition).name);
            intent.putExtra("endAddress", data.get(downPosition).address);
            Log.e("QueryStationActivity", "id======" + lineId);
            intent.putExtra("lineId", lineId);
            startActivity(intent);
        } else if (view.getId() == R.id.left_icon) {
            finish();
        } else {
            // A tapped line row carries its line, start station and end station ids as tags.
            // Casting each to long unboxes it, so every row must set all three tags.
            lineId = (long) view.getTag(R.id.dz_line_id);
            loadStationData((long) view.getTag(R.id.dz_line_id), (long) view.getTag(R.id.dz_start_id), (long) view.getTag(R.id.dz_end_id));
        }
    }

    /**
     * The lambda's data parameter hides the field of the same name until the explicit assignment
     * below. An empty station list shows nothing.
     */
    private void loadStationData(long id, long upId, long downId) {
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, BusService.class)
                .getLineDetailByLineId(id)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, true, false, data -> {
                    if (data.size() > 0) {
                        Iterator<StationBean> it = data.iterator();
                        while (it.hasNext()) {
                            StationBean stationBean = it.next();
                            // Stations with onOff 0 are removed before the indices are worked out,
                            // so topIndex and downIndex refer to the same filtered list that is
                            // stored and shown.
                            if (stationBean.onOff == 0) {
                                it.remove();
                            }
                        }
                        int upStationIndex = -1;
                        int downStationIndex = -1;
                        for (int i = 0; i < data.size(); i++) {
                            // A station counts as the boarding stop with onOff 1 or 3, and as the
                            // alighting stop with onOff 2 or 3. If no station matches, its index
                            // stays -1; if several match, the last one wins. Example: ids a,b,c,d
                            // with onOff 1,0,3,2, upId a and downId d give the list a,c,d with
                            // topIndex 0 and downIndex 2.
                            if (data.get(i).id == upId && (data.get(i).onOff == 1 || data.get(i).onOff == 3)) {
                                data.get(i).isTop = true;
                                upStationIndex = i;
                            }
                            if (data.get(i).id == downId && (data.get(i).onOff == 2 || data.get(i).onOff == 3)) {
                                data.get(i).isDown = true;
                                downStationIndex = i;
                            }
                        }
                        QueryStationActivity.this.data = data;
                        BaseFullBottomSheetDialogFragment bottomSheetDialogFragment = new BaseFullBottomSheetDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", data);
                        bundle.putInt("topIndex", upStationIndex);
                        bundle.putInt("downIndex", downStationIndex);
                        bottomSheetDialogFragment.setArguments(bundle);
                        // The activity becomes the sheet's listener, so its confirm button comes
                        // back into onClick's dialog_query_station_bt branch.
                        bottomSheetDialogFragment.setOnClickListener(this);
                        bottomSheetDialogFragment.show(getSupportFragmentManager(), "tag");
                    }
                })));
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

}
