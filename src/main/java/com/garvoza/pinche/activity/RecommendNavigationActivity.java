/*
 * Runs driving or walking navigation between two points passed in the launching intent. initViews
 * reads the start and end points and finishes at once if either is missing; otherwise it binds the
 * navigation view and registers this activity as a listener on the shared navigator. Route
 * calculation starts only when the navigator calls onInitNaviSuccess, and a successful calculation
 * then starts guidance in onCalculateRouteSuccess. The lifecycle methods forward to the view, and
 * onDestroy removes the listener and stops navigation. Most of the other listener callbacks are
 * empty.
 */
package com.garvoza.pinche.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.evterel.component.R;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecommendNavigationActivity extends RxBaseActivity implements AMapNaviListener, AMapNaviViewListener {

    AMapNaviView mAMapNaviView;
    protected AMapNavi mAMapNavi;

    protected NaviLatLng mEndLatlng;
    protected NaviLatLng mStartLatlng;
    /**
     * Single-element lists holding the start and the end point, filled once in initViews, because
     * calculateDriveRoute takes lists of points rather than single points.
     */
    protected final List<NaviLatLng> sList = new ArrayList<>();
    protected final List<NaviLatLng> eList = new ArrayList<>();
    /**
     * Selects the route type in onInitNaviSuccess: 2 means walking, any other value means driving.
     * initViews always sets it to 1.
     */
    private int naviMode;

    /**
     * Looked up by showFee on every onStart.
     */
    LinearLayout simpleFeeCon;
    TextView lcTxt, feeTxt;

    private Timer timer;
    private TimerTask timerTask;

    @Override
    public int getLayoutId() {
        return R.layout.activity_navi;
    }

    @Override
    public void initViews(Bundle bundle) {

        // These are the extra keys under which RecommendStationActivity puts the user's position
        // and the station's position.
        mStartLatlng = getIntent().getParcelableExtra("startLatlng");
        mEndLatlng = getIntent().getParcelableExtra("endLatlng");

        naviMode = 1;

        // With either point missing the activity finishes before the view or the navigator is set
        // up, which is why onDestroy checks both for null.
        if (mStartLatlng == null || mEndLatlng == null) {
            finish();
            return;
        }

        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        mAMapNaviView.onCreate(bundle);
        mAMapNaviView.setAMapNaviViewListener(this);

        // The navigator is a shared instance. Registering this activity makes the init, route and
        // guidance callbacks below arrive here, and the built-in voice reads out the guidance.
        mAMapNavi = AMapNavi.getInstance(this);
        mAMapNavi.addAMapNaviListener(this);
        mAMapNavi.setUseInnerVoice(true);

        // Each list ends up holding exactly one point, the origin and the destination of the drive
        // route.
        sList.add(mStartLatlng);
        eList.add(mEndLatlng);
    }

    private void showFee() {
        simpleFeeCon = (LinearLayout) findViewById(R.id.simple_fee_con);
        lcTxt = (TextView) findViewById(R.id.lc);
        feeTxt = (TextView) findViewById(R.id.fee);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showFee();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the view is not created when the activity finishes early for missing coordinates
        if (mAMapNaviView != null) {
            mAMapNaviView.onDestroy();
        }
        if (mAMapNavi != null) {
            mAMapNavi.removeAMapNaviListener(this);
            mAMapNavi.stopNavi();
        }
    }

    @Override
    public void onInitNaviFailure() {
        Log.e("NaviActivity", "初始化导航失败");
    }

    @Override
    public void onInitNaviSuccess() {
        // Runs only after the navigator reports it is ready, so route calculation cannot start
        // before initialization.
        if (naviMode == 2) {         //步行
            mAMapNavi.calculateWalkRoute(mStartLatlng, mEndLatlng);
        } else {                        //驾车
            // The strategy stays 0 if strategyConvert throws. With no saved preferences the call
            // becomes strategyConvert(true, false, true, false, false), from the defaults for
            // congestion, avoidhightspeed, cost and hightspeed.
            int strategy = 0;
            try {//再次强调，最后一个参数为true时代表多路径，否则代表单路径
                strategy = mAMapNavi.strategyConvert(XApp.getMyPreferences().getBoolean("congestion", true), XApp.getMyPreferences().getBoolean("avoidhightspeed", false), XApp.getMyPreferences().getBoolean("cost", true), XApp.getMyPreferences().getBoolean("hightspeed", false), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Passing null means the route has no waypoints between the one start point and the
            // one end point.
            mAMapNavi.calculateDriveRoute(sList, eList, null, strategy);
        }
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        // Starts guidance as soon as any route is calculated. The returned route ids are not used
        // to choose among routes.
        mAMapNavi.startNavi(1);
    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo amapNaviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapCameraInfos) {

    }

    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showModeCross(final AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {
        // The field is set to null after destroy so that onDestroy's null check skips
        // removeAMapNaviListener and stopNavi on the destroyed navigator.
        mAMapNavi.destroy();
        mAMapNavi = null;
        finish();
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean locked) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
