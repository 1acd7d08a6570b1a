/*
 * Lets the user pick a pick-up or drop-off point on an AMap map and accepts only points that lie
 * inside a fence polygon. Camera movement drives the flow: when the camera stops, its target
 * becomes centerLatLng. A 200 m POI search then fills the list, and a reverse geocode fills the
 * address text and cityCode and reloads the station's fence, after which checkIsIn enables or
 * disables confirm. polygonMap and fenceIds are shared state: every fence loader clears and
 * redraws polygonMap, every containment check rebuilds fenceIds, and both confirm paths copy
 * fenceIds into the Station they post through EventBus. When a BanciInfo arrives in the intent,
 * the map is read-only: gestures are off, the list is hidden, and all fences of that city are
 * fetched.
 */
package com.milavo.fight.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.View;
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
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.LogUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.milavo.fight.FightService;
import com.milavo.fight.MyClickSpan;
import com.milavo.fight.MyLinkMovementMethod;
import com.milavo.fight.R;
import com.milavo.fight.adapter.TPoiAdapter;
import com.milavo.fight.entity.BanciInfo;
import com.milavo.fight.entity.CitySelectResult;
import com.milavo.fight.entity.DestinationInfo;
import com.milavo.fight.entity.WeilanInfo;
import com.milavo.fight.entity.WeilanResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the POI search listener, so nearby-place results for each camera stop arrive
 * in onPoiSearched.
 */
public class TWeilanActivity extends RxBaseActivity implements PoiSearch.OnPoiSearchListener {

    /**
     * Zoom level used by toCenter and by the first camera jump to a station.
     */
    private static final float newLatLngZoomFloat = 10.5f;

    MapView mapView;
    Button confirm;
    TextView textSearch;
    ImageView icRefresh;
    private TextView textDsc;

    AMap aMap;
    /**
     * Request code for the PlaceActivity search page; onActivityResult checks only resultCode, not
     * this value.
     */
    public static final int REQUEST_CODE = 0x12;
    private Marker screenMarker;
    private GeocodeSearch mGeocodeSearch;
    /**
     * Read from the "flag" extra. 0 means pick-up and any other value drop-off; it chooses the
     * titles and hints and the start or end fields of banciInfo, and it is copied into every
     * posted Station.
     */
    private int CHOSE_FLAG = 0;  // 0代表上车地址
    private CitySelectResult.DataBean.StationVoBean stationBean;
    private BanciInfo banciInfo;
    /**
     * Set to false only when PlaceActivity returns a non-empty title. The next reverse-geocode
     * reply then keeps that title instead of overwriting it and resets this to true; while it is
     * true, a camera move writes the prompt text.
     */
    private boolean isResultTextEmpty = true;
    private List<WeilanResult> list;
    private String cityCode;
    /**
     * City whose fence list was last requested; getWeilanInfo and getPinCheDeWeilanInfo return
     * early when cityCode equals it, so one city is fetched once.
     */
    private String tempCityCode;
    private List<DestinationInfo.DataBean> pinCheData;
    /**
     * Only the first station-fence reply, while this is 0, animates the camera; later replies
     * leave the camera where the user dragged it.
     */
    private int stationTag = 0; //是否已移动到站点位置
    private TPoiAdapter adapter;
    private RecyclerView rvAddress;
    private LinearLayout bottomControl;
    /**
     * Last tapped list row, kept so its highlight and row button can be cleared when another row
     * is tapped or the camera moves.
     */
    private TPoiAdapter.PoiViewHolder oldPoiViewHolder = null;
    /**
     * Point that every fence check and the main confirm button use; set by toCenter and, in free
     * mode, by each camera stop.
     */
    private LatLng centerLatLng = null;
    /**
     * Keys are WeilanResult ids; checkIsIn turns the matching keys into the strings stored in
     * fenceIds.
     */
    private LongSparseArray<Polygon> polygonMap; // 存点id和 多边形
    private List<String> fenceIds;
    private String selectName;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private ArrayList<PoiItem> poiItems;

    @Override
    public void initToolBar() {
        super.initToolBar();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fight_select_place_on_map;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        poiItems = new ArrayList<>();
        // Builds poiSearch first, because the camera-stop handler installed later reuses it for
        // each search.
        initSearch();
        mapView = findViewById(R.id.map_view);
        confirm = findViewById(R.id.confirm_button);
        textSearch = findViewById(R.id.text_search);
        icRefresh = findViewById(R.id.ic_refresh);
        textDsc = findViewById(R.id.text_desc);
        bottomControl = findViewById(R.id.bottom_control);
        rvAddress = findViewById(R.id.rv_act_pinche_select_place_on_map);

        CusToolbar cusToolbar = findViewById(R.id.cus_toolbar);
        cusToolbar.setLeftBack((v) -> finish());

        // A missing flag extra defaults to 0, the pick-up case.
        CHOSE_FLAG = getIntent().getIntExtra("flag", 0);
        stationBean = new CitySelectResult.DataBean.StationVoBean();
        stationBean = (CitySelectResult.DataBean.StationVoBean) getIntent().getSerializableExtra("StationData");
        banciInfo = (BanciInfo) getIntent().getSerializableExtra("data");
        // Handed to PlaceActivity as the "selectName" extra when the search page is opened.
        selectName = stationBean != null ? stationBean.getName() : null;

        // The map view must get onCreate before getMap and before the lifecycle calls forwarded
        // below.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        // With no BanciInfo the user picks freely; with one, the screen only shows that trip's
        // start or end point and its city's fences.
        if (banciInfo == null) {
            cusToolbar.setTitle(CHOSE_FLAG == 0 ? "选择上车点" : "选择下车点");
        } else {
            cusToolbar.setTitle(CHOSE_FLAG == 0 ? "上车地址" : "下车地址");
            rvAddress.setVisibility(View.GONE);
            textSearch.setGravity(Gravity.CENTER);
            icRefresh.setVisibility(View.GONE);
            bottomControl.setVisibility(View.GONE);
            aMap.getUiSettings().setAllGesturesEnabled(false);
            // cityCode comes from the trip instead of from reverse geocoding, so getWeilanInfo can
            // load every fence of that city right away.
            cityCode = CHOSE_FLAG == 0 ? banciInfo.startCityCode : banciInfo.endCityCode;
            getWeilanInfo();
        }

        textSearch.setHint(CHOSE_FLAG == 0 ? "请输入上车地址" : "请输入下车地址");

        adapter = new TPoiAdapter(this);
        rvAddress.setLayoutManager(new LinearLayoutManager(this));
        rvAddress.setAdapter(adapter);
        adapter.setItemListener(new TPoiAdapter.OnItemListener() {

            @Override
            public void onBtn(PoiItem item, View view) {
                // Refuses the prompt text that onItem writes when a place is outside every fence,
                // as well as empty text.
                if (textSearch.getText() != null && textSearch.getText().length() != 0 && !textSearch.getText().toString().equals("请选择上车点")) {
                    Station station = new Station();
                    LatLonPoint latLonPoint = item.getLatLonPoint();
                    // The confirm button on a row is shown only after that place passed the fence
                    // check, so fenceIds holds the fences it lies in.
                    station.id = fenceIds;
                    station.stationName = item.getTitle();
                    station.longitude = latLonPoint.getLongitude();
                    station.latitude = latLonPoint.getLatitude();
                    station.address = textSearch.getText().toString();
                    station.cityCode = cityCode;
                    station.setCHOSE_FLAG(CHOSE_FLAG);
                    // Posts the station and closes without setResult, unlike the main confirm
                    // button, which does both.
                    EventBus.getDefault().post(station);
                    finish();
                } else {
                    ToastUtil.showMessage(TWeilanActivity.this, "请选择上车点");
                }
            }

            @Override
            public void onItem(PoiItem item, TPoiAdapter.PoiViewHolder holder) {
                // Only one row is highlighted at a time, so the previous row loses its colour and
                // button first.
                if (oldPoiViewHolder != null) {
                    oldPoiViewHolder.btnConfirm.setVisibility(View.GONE);
                    oldPoiViewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                }
                oldPoiViewHolder = holder;
                Log.e("TWeilanActivity", "第一个Latitude：" + item.getLatLonPoint().getLatitude() + ",Longitude：" + item.getLatLonPoint().getLongitude());
                LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());

                // Moves the pin to the tapped place in screen pixels without moving the camera, so
                // centerLatLng still holds the camera target.
                Point point = aMap.getProjection().toScreenLocation(latLng);
                screenMarker.setPositionByPixels(point.x, point.y);

                // Also rewrites fenceIds, which onBtn later passes on as the station ids.
                if (checkIsInByConfirm(latLng)) {
                    textSearch.setText(item.getTitle());
                    holder.itemView.setBackgroundColor(getResources().getColor(R.color.colorDesc));
                    holder.btnConfirm.setVisibility(View.VISIBLE);
                } else {
                    textSearch.setText("请选择上车点");
                    // A place outside the fences also disables the main confirm button.
                    confirm.setEnabled(false);
                    holder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                    ToastUtil.showMessage(TWeilanActivity.this, "请您选择电子围栏内的地址");
                }
            }
        });

        polygonMap = new LongSparseArray<>();
        initMap();
        initGeo();

        // The refresh icon recenters on the current location or the trip point, as toCenter
        // decides.
        icRefresh.setOnClickListener(view -> toCenter());

        initClick();
    }

    /**
     * 搜索
     */
    private void initSearch() {
        // 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
        query = new PoiSearch.Query("", "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|" +
                "生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及" +
                "社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|" +
                "地名地址信息|公共设施", "");
        query.setPageSize(15);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);// 设置查询页码
        // The bound is left unset here; onCameraChangeFinish sets a 200 m circle around each new
        // centre before searching.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
    }

    /**
     * 获取站点区域
     */
    private void showDepStartStation() {
        // Loads the station fences of type "2" for cityCode, replaces all drawn polygons with
        // them, and rechecks centerLatLng.
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, FightService.class)
                .getFightLineStation("2", cityCode)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<List<WeilanResult>>(this, false, false, weilanResults -> {
                    // Kept so the main confirm button can turn a matching fence id into a station
                    // name.
                    list = weilanResults;
                    // Each polygon is removed from the map before the array is cleared; clearing
                    // alone would leave the old shapes drawn.
                    for (int i = 0; i < polygonMap.size(); i++) {
                        Polygon polygon = polygonMap.valueAt(i);
                        polygon.remove();
                    }
                    polygonMap.clear();
                    for (WeilanResult weilanResult : weilanResults) {
                        addFenceAndDraw(weilanResult);
                    }
                    checkIsIn(centerLatLng);
                })));
    }

    /**
     * 根据站点id获取围栏信息
     */
    private void getWeilanInfoByCity(String stationId) {
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, FightService.class)
                .getWeilanInfoByCity(stationId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<WeilanResult>(this, true, true, weilanResults -> {
                    // The station point only moves the camera; centerLatLng keeps the camera
                    // target, so checkIsIn below and the confirm button both use that point.
                    LatLng stationLatLng = new LatLng(weilanResults.getLatitude(), weilanResults.getLongitude()); // 站点经纬度（类似）
                    if (stationTag == 0) {
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(stationLatLng, newLatLngZoomFloat));
                    }
                    stationTag = 1;
                    for (int i = 0; i < polygonMap.size(); i++) {
                        Polygon polygon = polygonMap.valueAt(i);
                        polygon.remove();
                    }
                    polygonMap.clear();
                    addFenceAndDraw(weilanResults);
                    checkIsIn(centerLatLng);
                })));
    }

    /**
     * 将地图移动到中心点
     */
    private void toCenter() {
        // In free mode, the centre is the last location from EmUtil; in trip mode, it is the start
        // or end point, and its address goes into the text.
        if (banciInfo == null) {
            centerLatLng = new LatLng(EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude);
        } else {
            if (CHOSE_FLAG == 0) {
                textSearch.setText(banciInfo.startAddress);
                centerLatLng = new LatLng(banciInfo.startLat, banciInfo.startLng);
            } else {
                textSearch.setText(banciInfo.endAddress);
                centerLatLng = new LatLng(banciInfo.endLat, banciInfo.endLng);
            }
        }

        // In trip mode onCameraChangeFinish ignores camera stops, so the centerLatLng set above is
        // the only centre used for checks and confirm.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, newLatLngZoomFloat));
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
        // The map view is destroyed before the activity's own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }

    private void initMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false); //不显示+ - 按钮
        aMap.getUiSettings().setRotateGesturesEnabled(false); //不允许旋转
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false); // 不允许倾斜
        aMap.getUiSettings().setCompassEnabled(false); //不显示指南针
        aMap.getUiSettings().setGestureScaleByMapCenter(true); // 拖拽不改变缩放中心

        // screenMarker exists only after this runs, and the camera callbacks and onItem then move
        // it.
        aMap.setOnMapLoadedListener(() -> {
            toCenter();
            addCenterMarker();
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Keeps the pin on the camera target in screen pixels, so it stays at the map
                // centre while dragging.
                LatLng latLng = aMap.getCameraPosition().target;
                Point point = aMap.getProjection().toScreenLocation(latLng);
                screenMarker.setPositionByPixels(point.x, point.y);
                // While the map moves, any earlier choice is void: the prompt returns in free
                // mode, the tapped row is reset, and confirm stays off until the stop handler
                // rechecks.
                if (banciInfo == null && isResultTextEmpty) {
                    textSearch.setText("请选择上车点");
                }
                if (oldPoiViewHolder != null) {
                    oldPoiViewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                    oldPoiViewHolder.btnConfirm.setVisibility(View.GONE);
                }
                confirm.setEnabled(false);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Trip mode has gestures off and a fixed centre from toCenter, so only free mode
                // reacts to camera stops.
                if (banciInfo == null) {
                    centerLatLng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);

                    // Nearby places within 200 m of the new centre; results replace the list in
                    // onPoiSearched.
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(centerLatLng.latitude, centerLatLng.longitude), 200));
                    poiSearch.searchPOIAsyn();

                    getAddressByLatlng(centerLatLng);
                    checkIsIn(centerLatLng);
                }
            }
        });
    }

    /**
     * 检查是否在点内
     */
    private void checkIsIn(LatLng latLng) {
        // With no fences drawn, confirm is disabled and fenceIds keeps whatever the last check
        // left in it.
        if (polygonMap.size() == 0) {
            confirm.setEnabled(false);
            return;
        }
        // fenceIds is rebuilt on every check and collects every fence containing the point, so
        // overlapping fences give several ids. A point inside fences 7 and 12 gives ["7", "12"].
        fenceIds = new ArrayList<>();
        for (int i = 0; i < polygonMap.size(); i++) {
            long aLong = polygonMap.keyAt(i);
            if (polygonMap.get(aLong).contains(latLng)) {
                fenceIds.add(String.valueOf(aLong));
            }
        }
        if (fenceIds.size() > 0) {
            confirm.setEnabled(true);
        } else {
            confirm.setEnabled(false);
        }
    }

    /**
     * Rebuilds fenceIds exactly as checkIsIn does, but returns the result and never enables the
     * confirm button.
     */
    private boolean checkIsInByConfirm(LatLng latLng) {
        // Unlike checkIsIn, this returns the result and never enables confirm; only the
        // empty-fence case disables it.
        if (polygonMap.size() == 0) {
            confirm.setEnabled(false);
            return false;
        }
        fenceIds = new ArrayList<>();
        for (int i = 0; i < polygonMap.size(); i++) {
            long aLong = polygonMap.keyAt(i);
            if (polygonMap.get(aLong).contains(latLng)) {
                fenceIds.add(String.valueOf(aLong));
            }
        }
        return fenceIds.size() > 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled search, leave the screen unchanged.
        if (resultCode == RESULT_OK) {
            if ((PoiItem) data.getParcelableExtra("poiItem") != null) {
                PoiItem selectPoi = data.getParcelableExtra("poiItem");
                textSearch.setText(selectPoi.getTitle());
                textSearch.setTag(selectPoi.getCityName());
                // A non-empty title makes the next reverse-geocode reply keep this text instead of
                // replacing it.
                isResultTextEmpty = TextUtils.isEmpty(selectPoi.getTitle());
                LatLonPoint latLonPoint = selectPoi.getLatLonPoint();
                LatLng temLatlng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                // Moving the camera at the current zoom fires the camera-stop handler, which
                // searches nearby places, geocodes, and checks the fences for the chosen point.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(temLatlng, aMap.getCameraPosition().zoom)); //设置地图中心点和放大所有
            } else {
                ToastUtil.showMessage(this, "获取数据失败，请重试");
            }
        }
    }
    @Override
    public boolean isEnableSwipe() {
        return false;
    }
    /**
     * 初始化中心点
     */
    private void addCenterMarker() {
        LatLng latLng = aMap.getCameraPosition().target;
        Point point = aMap.getProjection().toScreenLocation(latLng);
        // The anchor (0.5, 1) puts the bottom centre of the icon, the pin tip, on the point.
        screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_pinche_pos)));

        screenMarker.setPositionByPixels(point.x, point.y);
    }

    /**
     * 获取车辆上下车站点
     */
    private void getWeilanInfo() {
        // Returns early when the city has not changed, so a repeat call sends no request.
        if (TextUtils.equals(tempCityCode, cityCode)) {
            // 未更换城市
            return;
        }
        tempCityCode = cityCode;

        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, FightService.class)
                .getWeilanInfo(cityCode)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<List<WeilanResult>>(this, false, false, weilanResults -> {
                    list = weilanResults;
                    for (int i = 0; i < polygonMap.size(); i++) {
                        Polygon polygon = polygonMap.valueAt(i);
                        polygon.remove();
                    }
                    polygonMap.clear();
                    for (WeilanResult weilanResult : weilanResults) {
                        addFenceAndDraw(weilanResult);
                    }
                    checkIsIn(centerLatLng);
                })));
    }

    /**
     * Like getWeilanInfo, but only fences whose id matches an entry in pinCheData are drawn. For
     * example, with pinCheData ids [3, 5] and fences [3, 4, 5], only 3 and 5 appear.
     */
    private void getPinCheDeWeilanInfo() {
        if (TextUtils.equals(tempCityCode, cityCode)) {
            // 未更换城市
            return;
        }
        tempCityCode = cityCode;

        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, FightService.class)
                .getWeilanInfo(cityCode)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<List<WeilanResult>>(this, false, false, weilanResults -> {
                    list = weilanResults;
                    for (int i = 0; i < polygonMap.size(); i++) {
                        Polygon polygon = polygonMap.valueAt(i);
                        polygon.remove();
                    }
                    polygonMap.clear();
                    for (int i = 0; i < pinCheData.size(); i++) {
                        for (int j = 0; j < weilanResults.size(); j++) {
                            if (weilanResults.get(j).id == pinCheData.get(i).getId()) {
                                addFenceAndDraw(weilanResults.get(j));
                            }
                        }
                    }
                    checkIsIn(centerLatLng);
                })));
    }

    /**
     * 站点区域
     */
    private void addFenceAndDraw(WeilanResult weilanResults) {
        // Fewer than three vertices cannot make a polygon, so such a fence is never drawn or put
        // in polygonMap and can never match a point.
        if (weilanResults.coordinate == null || weilanResults.coordinate.size() < 3) {
            return;
        }
        List<LatLng> latLngs = new ArrayList<>();
        for (WeilanInfo weilanInfo : weilanResults.coordinate) {
            latLngs.add(new LatLng(weilanInfo.latitude, weilanInfo.longitude));
        }

        PolygonOptions polygon = new PolygonOptions();
        polygon.addAll(latLngs);
        // Green outline, filled with a semi-transparent version of the same colour so the map
        // stays visible underneath.
        polygon.strokeColor(Color.parseColor("#089A55"))
                .fillColor(Color.parseColor("#33089A55"))
                .strokeWidth(5);

        // Put replaces any earlier entry in the array that has the same id.
        polygonMap.put(weilanResults.id, aMap.addPolygon(polygon));
    }

    /**
     * 初始化逆地理编码
     */
    private void initGeo() {
        mGeocodeSearch = new GeocodeSearch(this);
        mGeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // 1000 is the AMap search success code; a failed or empty reply leaves cityCode,
                // the fences, and the text unchanged.
                if (i != 1000 || regeocodeResult == null) {
                    return;
                }
                // Every successful reverse-geocode result refreshes cityCode and reloads the fence of the
                // station passed in.
                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                cityCode = regeocodeAddress.getCityCode(); //调用逆编码获取CityCode
                getWeilanInfoByCity(String.valueOf(stationBean.getId()));
                // 如果不是从模糊查询进的
                if (isResultTextEmpty) {
                    String eAddress = regeocodeAddress.getFormatAddress();
                    // Strips the province, city, district and township names from the formatted
                    // address, leaving the street part; "Prov A City B Dist C Town D Road E 9"
                    // becomes "Road E 9" once the spaces are trimmed.
                    String address = eAddress.replace(regeocodeAddress.getProvince(), "")
                            .replace(regeocodeAddress.getCity(), "")
                            .replace(regeocodeAddress.getDistrict(), "")
                            .replace(regeocodeAddress.getTownship(), "");

                    Log.e("tagTest", "查询经纬度对应详细地址：\n" + eAddress + "  ");

                    textSearch.setText(address);
                    // Stores the city name as the text view's tag, as onActivityResult does for a
                    // searched place.
                    textSearch.setTag(regeocodeResult.getRegeocodeAddress().getCity());
                } else {
                    isResultTextEmpty = true;
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });

    }

    /**
     * 根据经纬度获取地址
     */
    private void getAddressByLatlng(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // 500 m search radius in AMap coordinates; the reply arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        mGeocodeSearch.getFromLocationAsyn(query);
    }

    private void initClick() {
        SpannableString content = new SpannableString("您可以拖动地图快速选择地址，也可以联系客服");
        // The clickable span covers the last four characters: the sentence is 21 characters long,
        // so it spans indexes 17 to 21.
        content.setSpan(new MyClickSpan(this), content.length() - 4, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textDsc.setText(content);
        textDsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only logs, and only when the view carries no R.id.click_id tag.
                if (v.getTag(R.id.click_id) == null) {
                    LogUtil.e("TWeilanActivity", "onClick");
                }
            }
        });
        textDsc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (v.getTag(R.id.long_click_id) == null) {
                    LogUtil.e("TWeilanActivity", "onLongClick");
                }
                // Returning true consumes the long press.
                return true;
            }
        });
        textDsc.setMovementMethod(MyLinkMovementMethod.getInstance());

        textSearch.setOnClickListener(v -> {
            // The search page opens only in free mode; in trip mode the text is fixed.
            if (banciInfo == null) {
                Intent intent = new Intent(this, PlaceActivity.class);
                intent.putExtra("hint", CHOSE_FLAG == 0 ? "在哪儿接我" : "送我到哪儿");
                intent.putExtra("selectName", selectName);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        confirm.setOnClickListener(v -> {
            // Empty text blocks confirm; the prompt text written during camera moves is not empty
            // and is not checked here.
            if (TextUtils.isEmpty(textSearch.getText())) {
                ToastUtil.showMessage(TWeilanActivity.this, "请选择详细的上车地址");
                return;
            }

            Station station = new Station();
            station.id = fenceIds;
            // list is filled only by the list-based fence loaders; getWeilanInfoByCity leaves it
            // alone. When several fence ids match, the name of the last matching entry in list
            // order wins.
            if (list != null) {
                for (WeilanResult select_list : list) {
                    for (int j = 0; j < fenceIds.size(); j++) {
                        if (String.valueOf(select_list.id).equals(fenceIds.get(j))) {
                            station.stationName = select_list.name;
                        }
                    }
                }
            } else {
                // With no fence list, the address text doubles as the station name.
                station.stationName = textSearch.getText().toString();
            }
            // The coordinates come from centerLatLng, which holds the camera target.
            station.longitude = centerLatLng.longitude;
            station.latitude = centerLatLng.latitude;
            station.address = textSearch.getText().toString();
            station.cityCode = cityCode;
            station.setCHOSE_FLAG(CHOSE_FLAG);
            EventBus.getDefault().post(station);

            // The station goes out twice: by the EventBus post above, and as the activity result
            // with the flag for the caller of startActivityForResult.
            Intent intent = new Intent();
            intent.putExtra("station", station);
            intent.putExtra("flag", CHOSE_FLAG);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // On success, the adapter's items are replaced by this page of up to 15 places; other
        // codes are only logged.
        if (i == 1000) {
            Log.e("TWeiLanActivity", "size=====" + poiResult.getPois().size());
            adapter.setPoiItems(poiResult.getPois());
        }
        Log.e("TWeiLanActivity", "i=====" + i);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

}
