/*
 * Shows a recommended boarding point on a map, with the walking route to it from the user's
 * position. From here the user can start navigation to the point or choose it as the boarding
 * station. initViews sets up the toolbar and the map, then initPoint reads the user's coordinates,
 * the city code and the station bean from the intent. Only then does initRoute start an
 * asynchronous walking search, because it reads those values. The result arrives in
 * onWalkRouteSearched, which draws the first path and shows its distance.
 */
package com.garvoza.pinche.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.evterel.common.entity.Station;
import com.evterel.component.app.ActManager;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.garvoza.pinche.R;
import com.garvoza.pinche.entity.RecommendStationBean;
import com.garvoza.pinche.util.WalkRouteOverlay;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 推荐上车点
 */
public class RecommendStationActivity extends RxBaseActivity implements RouteSearch.OnRouteSearchListener{

    private CusToolbar cusToolbar;
    private TextView tvDistance,tvName,tvMoney,tvSet;
    private AMap aMap;
    private MapView mapView;
    private String cityCode;

    /**
     * Deserialized from the "dataBean" extra. It supplies the route end, the navigation
     * destination and the fields of the posted Station.
     */
    private RecommendStationBean.DataBean dataBean;
    private RouteOverLay routeOverLay;
    private NaviLatLng oldLatLng;
    private NaviLatLng newLatLng;
    private AMapNavi mAMapNavi;
    /**
     * The user's start position, read from the intent. Each coordinate defaults to 0 when its
     * extra is absent.
     */
    private double oldLatLngLat;
    private double oldLatLngLng;
    private RouteSearch mRouteSearch;
    @Override
    public int getLayoutId() {
        return R.layout.activity_recommend_station;
    }

    @Override
    public void initViews(Bundle bundle) {
        mapView = findViewById(R.id.map_view);
        cusToolbar = findViewById(R.id.cus_toolbar);
        tvDistance = findViewById(R.id.tv_act_recommend_station_distance);
        tvName = findViewById(R.id.tv_act_recommend_station_name);
        tvMoney = findViewById(R.id.tv_act_recommend_station_money);
        tvSet = findViewById(R.id.tv_act_recommend_set_boarding_point);
        cusToolbar.setTitle("推荐上车点");
        cusToolbar.setLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              finish();
            }
        });
        cusToolbar.setRightIcon(R.mipmap.icon_daohang, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both points are built at click time and passed under the "startLatlng" and
                    // "endLatlng" keys, which RecommendNavigationActivity reads in its initViews.
                    oldLatLng = new NaviLatLng(oldLatLngLat,oldLatLngLng);
                    newLatLng = new NaviLatLng(dataBean.getLatitude(),dataBean.getLongitude());
                    Intent intent = new Intent(RecommendStationActivity.this,RecommendNavigationActivity.class);
                    intent.putExtra("startLatlng",oldLatLng);
                    intent.putExtra("endLatlng",newLatLng);
                    startActivity(intent);

                }
            });

        // The MapView must receive onCreate before getMap. aMap must also exist before initRoute
        // runs, because the search callback draws on it.
        mapView.onCreate(bundle);
        aMap = mapView.getMap();

        initPoint();

        initRoute();
    }

    private void initPoint(){
        oldLatLngLat = getIntent().getDoubleExtra("oldLatLngLat",0);
        oldLatLngLng = getIntent().getDoubleExtra("oldLatLngLng",0);
        cityCode = getIntent().getStringExtra("cityCode");
        dataBean = (RecommendStationBean.DataBean) getIntent().getSerializableExtra("dataBean");

        if (dataBean != null){
            tvName.setText(dataBean.getSiteName());
            // The price is divided by 100 as a float, so a value of 1250 shows as ¥12.5 and 1200
            // shows as ¥12.0.
            tvMoney.setText("¥"+(dataBean.getSpecialPrice()/100f));
        }

        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Station.id holds a list of ids, so the single station id is wrapped in a
                // one-element list of strings.
                List<String> station = new ArrayList<>();
                station.add(String.valueOf(dataBean.getStationId()));
                Station obj = new Station();
                obj.id = station;
                obj.stationName = dataBean.getSiteName();
                obj.longitude = dataBean.getLongitude();
                obj.latitude = dataBean.getLatitude();
                // The address field reuses the site name.
                obj.address = dataBean.getSiteName();
                obj.cityCode = cityCode;
                obj.setSiteId(String.valueOf(dataBean.getId()));
                // Uses the same division by 100 as the price shown in initPoint, so the posted
                // amount matches the displayed one.
                obj.setSiteMoney(dataBean.getSpecialPrice()/100f);

                // The flag is fixed at 0 for stations chosen on this screen.
                obj.setCHOSE_FLAG(0);

                // Subscribers on the default EventBus receive the chosen Station. The code then
                // closes WeilanActivity and this screen, so the user returns past both.
                EventBus.getDefault().post(obj);

                ActManager.getInstance().finishActivity(WeilanActivity.class);
                finish();
            }
        });
    }

    private void initRoute(){
        mRouteSearch = new RouteSearch(this);
        LatLonPoint user = new LatLonPoint(oldLatLngLat,oldLatLngLng);
        LatLonPoint endPoint = new LatLonPoint(dataBean.getLatitude(), dataBean.getLongitude());
        mRouteSearch.setRouteSearchListener(RecommendStationActivity.this);
        RouteSearch.FromAndTo fromAndto = new RouteSearch.FromAndTo(user, endPoint);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndto, 1);
        // The search runs asynchronously, and its result is delivered to onWalkRouteSearched
        // because this activity is registered as the listener.
        mRouteSearch.calculateWalkRouteAsyn(query);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
        // Only code 1000 counts as success. Any other code is passed to the toast, and an empty or
        // null path list shows "没有结果".
        if (rCode == 1000) {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                if (walkRouteResult.getPaths().size() > 0) {
                    // Only the first path is drawn and measured, even when the search returns
                    // several.
                    final WalkPath walkPath = walkRouteResult.getPaths().get(0);

                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                            this, aMap, walkPath,
                            walkRouteResult.getStartPos(),
                            walkRouteResult.getTargetPos());
                    // Removing before adding clears any items this overlay already drew.
                    // zoomToSpan then fits the camera to the route.
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                    // The distance is cut to an int, and the integer division by 1000 drops the
                    // remainder. So 1800 shows as 1公里 and 950 shows as 0公里.
                    int dis = (int) walkPath.getDistance();

                    tvDistance.setText((dis/1000)+"公里");

                } else {
                    ToastUtil.showMessage(RecommendStationActivity.this, "没有结果");
                }

            } else {
                ToastUtil.showMessage(RecommendStationActivity.this, "没有结果");
            }
        } else {
            ToastUtil.showMessage(getApplicationContext(),rCode);
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each lifecycle event forwarded to render, pause and release correctly.
        // onSaveInstanceState forwards too, so the map state is saved with the activity.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
