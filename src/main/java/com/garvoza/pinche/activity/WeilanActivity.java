/*
 * Lets the user pick a point by panning an AMap map under a center marker that stays pinned at the
 * camera target. Each time the camera stops, the code runs a nearby POI search, reverse-geocodes
 * the point and checks whether it lies inside a loaded fence. Reverse geocoding sets cityCode, and
 * that in turn reloads the fence polygons, which are kept in polygonMap under their fence ids. The
 * containment check fills fenceIds and switches the confirm button on or off, and the confirm
 * button and the POI rows then copy fenceIds into the Station they build. The center marker only
 * exists once the map has loaded, and the camera handlers rely on it.
 */
package com.garvoza.pinche.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evterel.common.entity.Station;
import com.evterel.component.Config;
import com.evterel.component.activity.PlaceActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.DensityUtil;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.LogUtil;
import com.evterel.component.utils.PhoneFunc;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CommonDialog;
import com.evterel.component.widget.CusToolbar;
import com.milavo.fight.MyClickSpan;
import com.milavo.fight.MyLinkMovementMethod;
import com.garvoza.pinche.PincheService;
import com.garvoza.pinche.R;
import com.garvoza.pinche.adapter.PoiAdapter;
import com.garvoza.pinche.entity.BanciInfo;
import com.garvoza.pinche.entity.CitySelectResult;
import com.garvoza.pinche.entity.DestinationInfo;
import com.garvoza.pinche.entity.RecommendStationBean;
import com.garvoza.pinche.entity.WeilanInfo;
import com.garvoza.pinche.entity.WeilanResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Map screen for choosing a pickup point (flag 0) or drop-off point (flag 1) that must lie inside
 * one of the electronic fences. The confirm button returns a Station through setResult and posts
 * it on EventBus, as a POI row's button does. When a BanciInfo is passed in, the screen only
 * shows the trip's fixed point.
 */
public class WeilanActivity extends RxBaseActivity implements PoiSearch.OnPoiSearchListener {

    MapView mapView;
    Button confirm;
    TextView textSearch;
    ImageView icRefresh;

    private TextView textDsc;
    private ImageView recommendTip;

    private LinearLayout bottomControl;
    private LinearLayout main;

    private RecyclerView rvAddress;

    AMap aMap;

    /**
     * Read from the "flag" extra. It chooses the titles and hints, which end of the BanciInfo trip
     * is shown, and whether recommended stations can be loaded.
     */
    private int CHOSE_FLAG = 0; // 0上车点 1下车点

    /**
     * Request code for the PlaceActivity search. onActivityResult does not check it and acts on
     * any RESULT_OK result.
     */
    public static final int REQUEST_CODE = 18;
    private GeocodeSearch mGeocodeSearch;
    /**
     * Cleared when a PlaceActivity result with a non-empty title moves the camera, so the next
     * reverse geocode keeps that title instead of overwriting it; that geocode then sets it back
     * to true.
     */
    private boolean isResultTextEmpty = true;

    /**
     * Maps each fence id to its drawn polygon and is the only source for the containment checks.
     * Reloads remove every polygon from the map before clearing the array, so no orphaned outlines
     * stay visible.
     */
    private LongSparseArray<Polygon> polygonMap;

    /**
     * Comes from BanciInfo in fixed-trip mode and from reverse geocoding otherwise. It keys the
     * fence list request and is copied into each Station.
     */
    private String cityCode;

    /**
     * Last list returned by a fence-list request. The confirm button reads it to name the station;
     * the single-fence request by station id leaves it unchanged.
     */
    private List<WeilanResult> list;

    private PoiSearch.Query query;
    private PoiSearch poiSearch;

    private PoiAdapter adapter;
    private ArrayList<PoiItem> poiItems;

    private String selectName;

    /**
     * Stays 0 until the first single-fence response arrives, so only that first response animates
     * the camera to the fence location.
     */
    private int stationTag = 0;
    /**
     * Zoom level used by every programmatic camera move in toCenter and getWeilanInfoByCity.
     */
    private static final float newLatLngZoomFloat = 10.5F;

    private CitySelectResult.DataBean.StationVoBean stationBean;
    /**
     * Ids of the fences containing the last checked point, as strings. It is null until the first
     * check and is passed by reference into Station.id.
     */
    private List<String> fenceIds;

    private List<DestinationInfo.DataBean> pinCheData;
    private BanciInfo banciInfo;
    private Marker screenMarker;
    /**
     * Row that was highlighted last. It is reset to white with its button hidden on the next row
     * tap or on any camera movement.
     */
    private PoiAdapter.PoiViewHolder oldPoiViewHolder = null;
    private List<RecommendStationBean.DataBean> recommendStations;
    /**
     * City code used by the last fence-list request. Both list loaders return early when cityCode
     * equals it, so panning inside one city fetches the list once. Example: codes "A", "A", "B"
     * give two requests.
     */
    private String tempCityCode;
    /**
     * Only the first single-fence response replaces centerLatLng with the fence's own latitude and
     * longitude; later responses keep the panned point.
     */
    private boolean isOnce;//是否使用经纬度请求电子围栏一次
    /**
     * Point the confirm button saves as the Station coordinates. It is set by toCenter, by each
     * finished camera move outside fixed-trip mode, and once by the first single-fence response.
     */
    private LatLng centerLatLng = null;

    /**
     * Set only in toCenter, never by panning. It is passed to RecommendStationActivity as the
     * starting location.
     */
    private LatLng currentPositionLatLng;//当前定位点
    /**
     * Read from the "onType" extra. A value of 1 together with flag 0 loads recommended pickup
     * stations.
     */
    private int onType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pinche_select_place_on_map;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        // Reset on each creation, so the first single-fence response of this instance moves the
        // center to the fence.
        isOnce = true;
        poiItems = new ArrayList<>();
        // Must run before the map listeners are registered, because onCameraChangeFinish calls
        // poiSearch directly.
        initSearch();

        mapView = findViewById(R.id.map_view);
        confirm = findViewById(R.id.confirm_button);
        textSearch = findViewById(R.id.text_search);
        icRefresh = findViewById(R.id.ic_refresh);
        textDsc = findViewById(R.id.text_desc);
        recommendTip = findViewById(R.id.lay_act_weilan_recommend_tip);
        bottomControl = findViewById(R.id.bottom_control);
        main = findViewById(R.id.main);
        rvAddress = findViewById(R.id.rv_act_pinche_select_place_on_map);

        CusToolbar back = findViewById(R.id.cus_toolbar);
        back.setLeftBack(v -> finish());
        stationBean = new CitySelectResult.DataBean.StationVoBean();
        // intent数据获取
        onType = getIntent().getIntExtra("onType", 0);
        CHOSE_FLAG = getIntent().getIntExtra("flag", 0);//0上车点    1下车点
        // Replaces the empty bean created just above with the extra, which can be null. The null
        // check on stationBean further down exists for that case.
        stationBean = (CitySelectResult.DataBean.StationVoBean) getIntent().getSerializableExtra("StationData");
        banciInfo = (BanciInfo) getIntent().getSerializableExtra("data");
        pinCheData = (List<DestinationInfo.DataBean>) getIntent().getSerializableExtra("pinCheData");

        if (CHOSE_FLAG == 0) {//选上车点并且需要获取上车点推荐点
            if (onType == 1) {
                // The station id is sent as the city argument of the recommended-station request.
                getRecommendStations(String.valueOf(stationBean.getId()));
            }
        }

        if (stationBean != null) {
            selectName = stationBean.getName();
        }

        // AMap's MapView needs the Activity lifecycle forwarded to it, beginning with onCreate,
        // before getMap returns a usable map. onPause, onResume, onSaveInstanceState and onDestroy
        // below continue that forwarding.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        adapter = new PoiAdapter(this);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        rvAddress.setAdapter(adapter);

        adapter.setItemListener(new PoiAdapter.OnItemListener() {
            @Override
            public void onBtn(PoiItem poiItem, View view) {
                if (null == textSearch.getText() || textSearch.getText().length() == 0 || textSearch.getText().equals("请选择上车点")) {
                    ToastUtil.showMessage(WeilanActivity.this, "请选择上车点");
                } else {
                    Station station = new Station();
                    LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                    station.id = fenceIds;
                    station.stationName = poiItem.getTitle();
                    station.longitude = latLonPoint.getLongitude();
                    station.latitude = latLonPoint.getLatitude();
                    station.address = textSearch.getText().toString();
                    station.cityCode = cityCode;
                    station.setSiteId("0");
                    station.setSiteMoney(0);
                    station.setCHOSE_FLAG(CHOSE_FLAG);
                    EventBus.getDefault().post(station);

                    finish();
                }
            }

            @Override
            public void onItem(PoiItem poiItem, PoiAdapter.PoiViewHolder viewHolder) {
                // Clears the previous row's highlight first, so at most one row shows its confirm
                // button.
                if (null != oldPoiViewHolder) {
                    oldPoiViewHolder.btnConfirm.setVisibility(View.GONE);
                    oldPoiViewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                }

                oldPoiViewHolder = viewHolder;

                LatLng latLng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                // Moves only the center marker to the POI's screen position and leaves the camera
                // where it is. centerLatLng therefore keeps the panned point, and no new search
                // starts.
                Point screenPos = aMap.getProjection().toScreenLocation(latLng);
                screenMarker.setPositionByPixels(screenPos.x, screenPos.y);
                // This call also rebuilds fenceIds for the POI, and onBtn then stores them.
                if (checkIsInByConfirm(latLng)) {
                    textSearch.setText(poiItem.getTitle());
                    viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.colorDesc));
                    viewHolder.btnConfirm.setVisibility(View.VISIBLE);
                } else {
                    textSearch.setText("请选择上车点");
                    viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                    viewHolder.btnConfirm.setVisibility(View.GONE);
                    ToastUtil.showMessage(WeilanActivity.this, "请您选择电子围栏内的地址");
                }
            }
        });

        if (banciInfo == null) {
            back.setTitle(CHOSE_FLAG == 0 ? "选择上车点" : "选择下车点");
        } else {
            back.setTitle(CHOSE_FLAG == 0 ? "上车点" : "下车点");
            // Fixed-trip mode shows only the trip's point. The list, refresh, bottom bar and all
            // gestures are turned off, so no camera-finish search runs in this mode.
            rvAddress.setVisibility(View.GONE);

            textSearch.setGravity(Gravity.CENTER);
            icRefresh.setVisibility(View.GONE);
            bottomControl.setVisibility(View.GONE);
            aMap.getUiSettings().setAllGesturesEnabled(false);

            if (CHOSE_FLAG == 0) {
                cityCode = banciInfo.startCityCode;
            } else {
                cityCode = banciInfo.endCityCode;
            }
            // The response is delivered on the main thread, after this method has finished, so
            // polygonMap (created below) exists by the time it is used.
            getWeilanInfo();
        }

        textSearch.setHint(CHOSE_FLAG == 0 ? "请选择上车地址" : "请选择下车地址");

        polygonMap = new LongSparseArray<>();
        initMap();
        initGeo();

        icRefresh.setOnClickListener(view -> toCenter());

        initClick();

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                //跳转到推荐上车点详情界面
                if (getGPSState(WeilanActivity.this)) {
                    toRecommendActivity(marker);
                } else {
                    showGpsTip();
                }
                // Returning true consumes the click, which stops the default info window and
                // camera move on every marker, the center marker included.
                return true;
            }
        });
    }

    /**
     * 判断GPS定位是否开启。
     *
     * @param context 上下文对象 不能为空。
     * @return true 表示开启
     */
    private boolean getGPSState(Context context) {
        // Checks only the GPS provider, not network location. It returns false when no
        // LocationManager is available.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProvider = false;
        if (locationManager != null) {
            gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return gpsProvider;
    }

    private void showGpsTip() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getResources().getString(com.evterel.component.R.string.please_open_gps));
        // When GPS is still off, this opens the system location settings, except on devices whose
        // manufacturer is ZTE, which only get a toast. A failure to start the settings screen also
        // falls back to the toast.
        dialogBuilder.setNegativeButton(getResources().getString(com.evterel.component.R.string.ok), (dialog, which) -> {
            if (!PhoneFunc.isGPSEnable(WeilanActivity.this)) {
                try {
                    String manufacturer = Build.MANUFACTURER;
                    if ("ZTE".equalsIgnoreCase(manufacturer)) {
                        ToastUtil.showMessage(WeilanActivity.this, getResources().getString(com.evterel.component.R.string.please_open_gps));
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    ToastUtil.showMessage(WeilanActivity.this, getResources().getString(com.evterel.component.R.string.please_open_gps));
                }
            } else {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the dialog can only be closed through its single button.
        dialogBuilder.setCancelable(false);
        dialogBuilder.create().show();
    }

    private void toRecommendActivity(Marker marker) {
        Log.e("上车点经度:", centerLatLng.latitude + "");
        Log.e("上车点纬度:", centerLatLng.longitude + "");
        // addRecommend stores each station id in the marker's period. The scan keeps the last
        // station with a matching id, and a marker with no match, such as the center marker, does
        // nothing.
        int id = marker.getPeriod();
        RecommendStationBean.DataBean dataBean = null;
        if (recommendStations != null) {
            for (RecommendStationBean.DataBean dataBeen : recommendStations) {
                if (dataBeen.getId() == id) {
                    dataBean = dataBeen;
                }
            }
        }
        if (dataBean == null) {
            return;
        }
        Log.e("点击的marker名称", dataBean.getSiteName());
        Intent intent = new Intent(WeilanActivity.this, RecommendStationActivity.class);
        intent.putExtra("oldLatLngLat", currentPositionLatLng.latitude);
        intent.putExtra("oldLatLngLng", currentPositionLatLng.longitude);
        intent.putExtra("dataBean", dataBean);
        intent.putExtra("cityCode", cityCode);
        startActivity(intent);
    }

    private void toCenter() {
        if (banciInfo == null) {
            // Outside fixed-trip mode, the center and the start location both come from the last
            // location reported by EmUtil.
            centerLatLng = new LatLng(EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude);
            currentPositionLatLng = new LatLng(EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude);
            Log.e("进入页面上车点经度:", centerLatLng.latitude + "");
            Log.e("进入页面上车点纬度:", centerLatLng.longitude + "");
        } else {
            if (CHOSE_FLAG == 0) {
                textSearch.setText(banciInfo.startAddress);
                centerLatLng = new LatLng(banciInfo.startLat, banciInfo.startLng);
                currentPositionLatLng = new LatLng(banciInfo.startLat, banciInfo.startLng);
                Log.e("班次起点上车点经度:", centerLatLng.latitude + "");
                Log.e("班次起点上车点纬度:", centerLatLng.longitude + "");
            } else {
                textSearch.setText(banciInfo.endAddress);
                centerLatLng = new LatLng(banciInfo.endLat, banciInfo.endLng);
                currentPositionLatLng = new LatLng(banciInfo.endLat, banciInfo.endLng);
                Log.e("班次终点上车点经度:", centerLatLng.latitude + "");
                Log.e("班次终点上车点纬度:", centerLatLng.longitude + "");
            }
        }
        // This animation fires the camera callbacks. Outside fixed-trip mode its finish triggers
        // the POI search, reverse geocoding and containment check for the new center.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, newLatLngZoomFloat));
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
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

    private void initMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);
        // Zooming by gesture keeps the map center fixed, so the point under the center marker does
        // not drift while the user zooms.
        aMap.getUiSettings().setGestureScaleByMapCenter(true);

        // The center marker is created only after the map has loaded. The camera and row handlers
        // use screenMarker, so they depend on this having run first.
        aMap.setOnMapLoadedListener(() -> {
            toCenter();

            addCenterMarker();
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Reads the live camera target instead of the callback argument and re-pins the
                // marker there on each frame of movement.
                LatLng latLng = aMap.getCameraPosition().target;
                Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
                screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
                // While the map moves, the address is reset to the placeholder and confirm is
                // disabled. Only the containment check after the move ends can enable it again.
                textSearch.setText(CHOSE_FLAG == 0 ? "请选择上车点" : "请选择下车点");
                if (null != oldPoiViewHolder) {
                    oldPoiViewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                    oldPoiViewHolder.btnConfirm.setVisibility(View.GONE);
                }
                confirm.setEnabled(false);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

                if (banciInfo == null) {
                    centerLatLng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                    Log.e("移动上车点经度:", centerLatLng.latitude + "");
                    Log.e("移动上车点纬度:", centerLatLng.longitude + "");
                    // Limits the POI search to 200 m around the new center; results arrive in
                    // onPoiSearched. The reverse geocode below then sets cityCode and the next
                    // fence load.
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(centerLatLng.latitude, centerLatLng.longitude), 200));
                    poiSearch.searchPOIAsyn();
                    getAddressByLatlng(centerLatLng);
                    checkIsIn(centerLatLng);
                }

            }
        });

    }

    private void addRecommend(LatLng latLng, int id) {
        aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .period(id)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.tui)))
                .draggable(true));
    }

    /**
     * Rebuilds fenceIds as the ids of every fence containing the point, so a point where fences
     * overlap yields several ids. Confirm is enabled only when at least one fence matches. With no
     * fences loaded, confirm is disabled and fenceIds is left as it was.
     */
    private void checkIsIn(LatLng latLng) {
        if (polygonMap.size() == 0) {
            confirm.setEnabled(false);
            return;
        }

        fenceIds = new ArrayList<>();
        for (int i = 0, size = polygonMap.size(); i < size; i++) {
            long key = polygonMap.keyAt(i);
            Polygon polygon = polygonMap.get(key);
            if (polygon.contains(latLng)) {
                fenceIds.add(String.valueOf(key));
            }
        }
        if (fenceIds.size() > 0) {
            confirm.setEnabled(true);
        } else {
            confirm.setEnabled(false);
        }
    }

    /**
     * Same containment test as checkIsIn, but it returns the result instead of enabling confirm.
     * It only turns confirm off, and only when no fences are loaded. fenceIds still ends up holding
     * the tapped POI's fence ids, which onBtn then puts into the Station.
     */
    private boolean checkIsInByConfirm(LatLng latLng) {
        if (polygonMap.size() == 0) {
            confirm.setEnabled(false);
            return false;
        }

        fenceIds = new ArrayList<>();
        for (int i = 0, size = polygonMap.size(); i < size; i++) {
            long key = polygonMap.keyAt(i);
            Polygon polygon = polygonMap.get(key);
            if (polygon.contains(latLng)) {
                fenceIds.add(String.valueOf(key));
            }
        }
        return fenceIds.size() > 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Handles a PlaceActivity pick. The text and the city tag are set first, then the
            // camera moves at the current zoom. That move fires onCameraChangeFinish, which
            // re-runs the search, the geocode and the containment check for the picked point.
            if (data.getParcelableExtra("poiItem") != null) {
                PoiItem poiItem = data.getParcelableExtra("poiItem");
                textSearch.setText(poiItem.getTitle());
                textSearch.setTag(poiItem.getCityName());
                // Example: a title "X" makes this false, so the next reverse geocode leaves "X" on
                // screen; an empty title lets the geocoded address replace it.
                isResultTextEmpty = TextUtils.isEmpty(poiItem.getTitle());

                LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getCameraPosition().zoom));
            } else {
                ToastUtil.showMessage(this, "获取数据失败，请重试");
            }
        }
    }

    private void addCenterMarker() {
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);

        screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1.0f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_pinche_pos)));
        screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
    }

    private void getWeilanInfo() {
        // Requests the fence list only when the city changes. tempCityCode is set before the
        // request, so a failed request is not retried for the same code.
        if (TextUtils.equals(tempCityCode, cityCode)) {
            return;
        }

        tempCityCode = cityCode;

        Observable observable = ApiManager.getInstance().createApi(Config.HOST, PincheService.class)
                .getWeilanInfo(cityCode)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        mRxManager.add(observable.subscribe(new MySubscriber<List<WeilanResult>>(WeilanActivity.this, true, true, list -> {
            this.list = list;
            Log.e("WeilanActivity", " list.size()====" + this.list.size());
            // Removes the old polygons from the map before clearing the array; clearing alone
            // would leave them drawn.
            for (int i = 0, size = polygonMap.size(); i < size; i++) {
                polygonMap.valueAt(i).remove();
            }
            polygonMap.clear();
            for (WeilanResult result : list) {
                addFenceAndDraw(result);
            }
            // Runs the containment check again for the current center, because confirm may have
            // been disabled before any fences existed.
            checkIsIn(centerLatLng);
        })));
    }

    private void getWeilanInfoByCity(String cityId) {
        // This request is not deduplicated by tempCityCode. Every reverse geocode that reaches it
        // fetches the station's single fence again.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, PincheService.class)
                .getWeilanInfoByCity(cityId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        mRxManager.add(observable.subscribe(new MySubscriber<WeilanResult>(WeilanActivity.this, true, true, weilanResult -> {
            //电子围栏接口经纬度
            if (isOnce) {
                centerLatLng = new LatLng(weilanResult.getLatitude(), weilanResult.getLongitude());
            }
            isOnce = false;
            Log.e("电子围栏接口经度:", centerLatLng.latitude + "");
            Log.e("电子围栏接口纬度:", centerLatLng.longitude + "");

            if (stationTag == 0) {//设置第一次进入地图时经纬度为电子围栏接口地址经纬度,后续不会执行
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, newLatLngZoomFloat));
            }

            stationTag = 1;

            // The single fence replaces every polygon drawn before it, including any from a city
            // list.
            for (int i = 0, size = polygonMap.size(); i < size; i++) {
                polygonMap.valueAt(i).remove();
            }
            polygonMap.clear();
            addFenceAndDraw(weilanResult);

            checkIsIn(centerLatLng);
        })));
    }

    private void getPinCheDeWeilanInfo() {

        // Same city-change check as getWeilanInfo. It shares tempCityCode with it, so a code
        // already loaded by either method is skipped.
        if (TextUtils.equals(tempCityCode, cityCode)) {
            return;
        }

        tempCityCode = cityCode;

        Observable observable = ApiManager.getInstance().createApi(Config.HOST, PincheService.class)
                .getWeilanInfo(cityCode)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        mRxManager.add(observable.subscribe(new MySubscriber<List<WeilanResult>>(WeilanActivity.this, true, true, list -> {
            this.list = list;
            for (int i = 0, size = polygonMap.size(); i < size; i++) {
                polygonMap.valueAt(i).remove();
            }
            polygonMap.clear();
            // Draws only the fences whose id appears in pinCheData. Example: list ids 1, 2, 3 with
            // pinCheData ids 2 and 3 draws fences 2 and 3, and fence 1 is never in polygonMap.
            for (int i = 0; i < pinCheData.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).id == pinCheData.get(i).getId()) {
                        addFenceAndDraw(list.get(j));
                    }
                }
            }
            checkIsIn(centerLatLng);
        })));
    }

    private void addFenceAndDraw(WeilanResult result) {
        // A fence with fewer than three vertices is neither drawn nor stored, so no point can ever
        // count as inside it.
        if (result.coordinate == null || result.coordinate.size() < 3) return;
        List<LatLng> list = new ArrayList<>();
        for (WeilanInfo info : result.coordinate) {
            list.add(new LatLng(info.latitude, info.longitude));
        }
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(list);
        polygonOptions.strokeColor(Color.parseColor("#089A55"))
                .fillColor(Color.parseColor("#33089A55"))
                .strokeWidth(5);
        // Keyed by fence id; a later result with the same id replaces the stored polygon.
        polygonMap.put(result.id, aMap.addPolygon(polygonOptions));

    }

    private void addFenceAndDrawByCity(WeilanResult result) {
        if (result.coordinate == null || result.coordinate.size() < 3) return;
        List<LatLng> list = new ArrayList<>();
        for (WeilanInfo info : result.coordinate) {
            list.add(new LatLng(info.latitude, info.longitude));
        }
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(list);
        polygonOptions.strokeColor(Color.parseColor("#089A55"))
                .fillColor(Color.parseColor("#33089A55"))
                .strokeWidth(5);
        polygonMap.put(result.id, aMap.addPolygon(polygonOptions));

    }

    private void initSearch() {
        // 第一个参数表示搜索字符串，
        // 第二个参数表示poi搜索类型，二者选填其一
        query = new PoiSearch.Query("", "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施", "");
        // Only the first page of 15 results is ever requested.
        query.setPageSize(15);
        query.setPageNum(1);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
    }

    private void initGeo() {
        mGeocodeSearch = new GeocodeSearch(this);
        mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int i) {
                // Any status code other than 1000, and any empty result, is ignored, so cityCode
                // and the text keep their previous values.
                if (i != 1000 || result == null || result.getRegeocodeAddress() == null) {
                    return;
                }
                RegeocodeAddress address = result.getRegeocodeAddress();
                cityCode = address.getCityCode();
                // With pinCheData present, the city's fence list is loaded and filtered by
                // pinCheData. Otherwise the single fence of the station id is loaded, which needs
                // stationBean to be non-null.
                if (pinCheData != null && pinCheData.size() >= 0) {
                    getPinCheDeWeilanInfo();
                } else {
                    getWeilanInfoByCity(String.valueOf(stationBean.getId()));
                }

                //关联显示的查询地址
                if (isResultTextEmpty) {
                    // Strips the administrative parts from the full address. Example:
                    // "ProvinceCityDistrictTownshipRoad 1" becomes "Road 1".
                    String addressResult = address.getFormatAddress()
                            .replace(address.getProvince(), "")
                            .replace(address.getCity(), "")
                            .replace(address.getDistrict(), "")
                            .replace(address.getTownship(), "");
                    Log.e("tagTest", "查询经纬度对应详细地址：\n" + address.getFormatAddress() + "  ");
                    textSearch.setText(addressResult);
                    textSearch.setTag(result.getRegeocodeAddress().getCity());
                } else {
                    isResultTextEmpty = true;
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
    }

    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha of the whole window, from 0 (transparent) to 1 (opaque).
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);

    }

    //获取地址
    private void getAddressByLatlng(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Reverse-geocodes within a 500 m radius using AMap coordinates. The result arrives in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, "autonavi");
        mGeocodeSearch.getFromLocationAsyn(query);
    }

    private void initClick() {
        SpannableString spanableInfo = new SpannableString("您可以拖动地图快速选择地址，也可以联系客服");
        // Only the last four characters of the hint become the clickable span; the rest stays
        // plain text.
        spanableInfo.setSpan(new MyClickSpan(this), spanableInfo.length() - 4, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textDsc.setText(spanableInfo);
        textDsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag(R.id.click_id) == null) {
                    LogUtil.e("WeilanActivity", "onClick");
                }
            }
        });
        textDsc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (v.getTag(R.id.long_click_id) == null) {
                    LogUtil.e("WeilanActivity", "onLongClick");
                }
                return true;
            }
        });
        // The link movement method lets the span receive taps inside the TextView.
        textDsc.setMovementMethod(MyLinkMovementMethod.getInstance());

        textSearch.setOnClickListener(view -> {
            // In fixed-trip mode the point is fixed, so tapping the address does not open the
            // search.
            if (banciInfo == null) {
                Intent intent = new Intent(WeilanActivity.this, PlaceActivity.class);
                intent.putExtra("hint", CHOSE_FLAG == 0 ? "在哪儿接我" : "送我到哪儿");
                intent.putExtra("selectName", selectName);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        confirm.setOnClickListener(view -> {
            if (TextUtils.isEmpty(textSearch.getText())) {
                ToastUtil.showMessage(this, "请选择详细的上车地址");
            } else {
                Station station = new Station();
                station.id = fenceIds;

                // When a fence list is loaded, the name comes from the fence whose id equals
                // fenceIds's first entry. Otherwise the shown address text is used.
                if (list != null) {
                    for (WeilanResult info : list) {
                        for (int i = 0; i < fenceIds.size(); i++) {
                            if (String.valueOf(info.id).equals(fenceIds.get(0))) {
                                station.stationName = info.name;
                            }
                        }
                    }
                } else {
                    station.stationName = textSearch.getText().toString();
                }

                // The coordinates are the map center, not the highlighted POI. A POI is saved at
                // its own position only through the row's button.
                station.longitude = centerLatLng.longitude;
                station.latitude = centerLatLng.latitude;
                station.address = textSearch.getText().toString();
                station.cityCode = cityCode;
                station.setSiteId("0");
                station.setSiteMoney(0);
                station.setCHOSE_FLAG(CHOSE_FLAG);
                // Opened by SelectCityActivity, which finishes at once, the result reaches nobody:
                // the carpool home hears of the station over EventBus, as from a POI row.
                EventBus.getDefault().post(station);

                Intent intent = new Intent();
                intent.putExtra("station", station);
                intent.putExtra("flag", CHOSE_FLAG);
                // The Station is also returned through setResult with the flag, for a caller that
                // started this screen for a result.
                setResult(RESULT_OK, intent);

                finish();
            }
        });
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // On status 1000 the adapter's list is replaced. Any other code keeps the previous rows on
        // screen.
        if (i == 1000) {
            adapter.setPoiItems(poiResult.getPois());
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        Log.e("1111112222222222", poiItem.getDirection() + "");
    }

    private void getRecommendStations(String cityId) {
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, PincheService.class)
                .getRecommendStation(cityId, "1")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        mRxManager.add(observable.subscribe(new MySubscriber<RecommendStationBean>(WeilanActivity.this, true, true, new HaveErrSubscriberListener<RecommendStationBean>() {
            @Override
            public void onNext(RecommendStationBean recommendStationBean) {
                // The tip layout is shown only when at least one station comes back. Each station
                // gets a marker whose period holds its id.
                recommendStations = recommendStationBean.getData();
                if (recommendStations.size() > 0) {
                    recommendTip.setVisibility(View.VISIBLE);
                }

                for (int j = 0; j < recommendStationBean.getData().size(); j++) {
                    LatLng latLng = new LatLng(recommendStationBean.getData().get(j).getLatitude(), recommendStationBean.getData().get(j).getLongitude());
                    addRecommend(latLng, recommendStationBean.getData().get(j).getId());
                }

                // The preference is set to false before the dialog is shown, so the tip dialog
                // appears only the first time stations are loaded while the stored flag is still
                // true.
                if (Boolean.valueOf(XApp.getMyPreferences().getBoolean("isShowRecommendTip", true))) {
                    XApp.getEditor().putBoolean("isShowRecommendTip", false).apply();
                    showRecommendStationTip();
                }

            }

            @Override
            public void onError(int code) {

            }

        })));
    }

    private void showRecommendStationTip() {
        CommonDialog dialog = new CommonDialog(this, R.layout.dialog_weilan_recommend_tip) {
            @Override
            public void initData(View view) {
                Button btn = view.findViewById(R.id.btn_dialog_recommend_tip);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }
        };
        // Not cancelable, so only the dialog's button closes it.
        dialog.setCancelable(false);
        dialog.show();
        int width = DensityUtil.dip2px(this, 300);
        // The width is set after show(), when the dialog window is in use, fixing it at 300 dp
        // converted to pixels.
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
