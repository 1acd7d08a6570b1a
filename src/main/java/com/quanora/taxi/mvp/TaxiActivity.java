/*
 * Runs a map screen for ordering a taxi, with one of four bottom fragments shown at a time.
 * Fragments call back through the ActFragmentBridge built in initView, the activity forwards those
 * requests to TaxiPresenter, and the presenter answers through the TaxiContract.View methods such
 * as showPath, showOrder, showNearDriver and orderNotExist. Location fixes and order-status pushes
 * arrive through observers that are added in onStart and removed in onStop. The shared taxiOrder
 * field (null before an order exists) decides which fragment, toolbar title, markers and camera
 * bounds apply. switchFragment is the only method that changes currentFragment, and every caller
 * must commit the transaction it returns.
 */
package com.quanora.taxi.mvp;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.evterel.common.activity.CancelActivity;
import com.evterel.common.activity.EvaActivity;
import com.evterel.component.activity.PlaceActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.loc.LocObserver;
import com.evterel.component.loc.LocReceiver;
import com.evterel.component.push.MessageReceiver;
import com.evterel.component.push.OrderChangeObserver;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.DensityUtil;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.MapUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.overlay.DrivingRouteOverlay;
import com.google.gson.Gson;
import com.garvoza.service.main.util.SensorEventHelper;
import com.quanora.taxi.R;
import com.quanora.taxi.adapter.LeftWindowAdapter;
import com.quanora.taxi.entity.NearDriver;
import com.quanora.taxi.entity.TaxiOrder;
import com.quanora.taxi.entity.TaxiPlace;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/taxi/TaxiActivity")
public class TaxiActivity extends RxBaseActivity implements TaxiContract.View, OrderChangeObserver, LocObserver {

  /**
   * The map view must receive the activity lifecycle calls (onCreate, onResume, onPause,
   * onSaveInstanceState, onDestroy), and this class forwards each of them.
   */
  MapView mapView;
  AMap aMap;

  /**
   * Marker for the user's own position; receiveLoc creates it lazily and removes it while the
   * order status is 25.
   */
  Marker posMarker;

  /**
   * Route currently drawn on the map; showPath swaps it, and switchFragment removes it when
   * returning to the place fragment.
   */
  DrivingRouteOverlay drivingRouteOverlay;
  private Marker startMarker;
  private Marker endMarker;

  FrameLayout fragmentFrame;

  /**
   * Pickup and destination chosen before an order exists; their lat/lng are filled from camera
   * moves or from PlaceActivity results.
   */
  TaxiPlace startTaxiPlace;
  TaxiPlace endTaxiPlace;

  TaxiPresenter presenter;

  PlaceFragment placeFragment;
  CreateFragment createFragment;
  SendIngFragment sendIngFragment;
  RunningFragment runningFragment;

  /**
   * Current order, or null before one is created or after it is cancelled; most branches below
   * read its status.
   */
  TaxiOrder taxiOrder;

  CusToolbar toolbar;

  private ActFragmentBridge bridge;

  /**
   * Fragment currently added and visible in bottom_control_fragment; only switchFragment assigns
   * it.
   */
  Fragment currentFragment;

  /**
   * Set once the map reports it has loaded; addCenterMarker does nothing before that, because it
   * needs a valid camera projection.
   */
  private boolean mapLoadOk = false;

  /**
   * True when the activity was opened with the fromNotify extra; initFragment uses it to jump
   * straight to the evaluation screen for status 35.
   */
  private boolean fromNotify = false;

  /**
   * True until the user drags the map, and reset by locRefresh; while false, addStartAndEndZoomLoc
   * and showNearDriver leave the camera where the user put it.
   */
  boolean mapInCenter = true;

  Marker centerMarker;

  /**
   * Markers for nearby drivers; showNearDriver removes and rebuilds the whole list on each result.
   */
  private List<Marker> driverMarkers = new ArrayList<>();

  /**
   * HTML snippets built by showPath and shown in the info window of the moving driver marker.
   */
  String leftDis;
  String leftTime;

  SmoothMoveMarker smoothMoveMarker;

  /**
   * Previous driver position. showDriveMarker animates from it and plans the route from it, and
   * addStartAndEndZoomLoc adds it to the visible bounds.
   */
  LatLng lastLatlng;
  SensorEventHelper mSensorHelper;

  /**
   * Static car marker placed on the first driver-location push, before the smooth-moving marker
   * can animate; it is removed on the next update.
   */
  Marker myFirstMarker;

  /**
   * Set after a pickup is chosen in PlaceActivity, so that the next camera-change-finish skips
   * reverse geocoding and keeps the chosen place's address.
   */
  boolean fromSelect = false;

  /**
   * Last known location. It starts from EmUtil.getLastLoc and is replaced by each receiveLoc call.
   */
  EmLoc location;

  @Override
  public void initViews(@Nullable Bundle savedInstanceState) {
    // Keeps the screen on while the map is showing.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    presenter = new TaxiPresenter(this, this);
    fromNotify = getIntent().getBooleanExtra("fromNotify", false);

    location = EmUtil.getLastLoc();

    String taxiOrderJson = getIntent().getStringExtra("taxiOrder");
    if (StringUtils.isNotBlank(taxiOrderJson)) {
      // Backslashes and newlines are stripped from the extra before Gson parses it into a
      // TaxiOrder.
      taxiOrderJson = taxiOrderJson.replaceAll("\\\\", "").replaceAll("\n", "");
      TaxiOrder VOTaxiOrder = new Gson().fromJson(taxiOrderJson, TaxiOrder.class);
      taxiOrder = VOTaxiOrder;
      //取消通知
      NotificationManager manager = (NotificationManager) XApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
      if (manager != null) {
        // The notification is cancelled using the order id cast to int, so its id must match the
        // one the notification was posted with.
        manager.cancel((int) taxiOrder.orderId);
      }
    }

    startTaxiPlace = new TaxiPlace();
    endTaxiPlace = new TaxiPlace();

    // The order matters. initView creates the bridge that initFragment hands to each fragment, and
    // mapView.onCreate must run before getMap. aMap must be set before initFragment, which may add
    // markers and move the camera, and initMap reads taxiOrder after initFragment has set up the
    // fragments.
    initView();
    mapView.onCreate(savedInstanceState);
    aMap = mapView.getMap();
    initFragment();
    initMap();

    // The sensor helper rotates the position marker that receiveLoc later passes to it; it is
    // unregistered in onDestroy.
    mSensorHelper = new SensorEventHelper(this);
    mSensorHelper.registerSensorListener();
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Observers are added here and removed in onStop, so location and order pushes only reach the
    // activity while it is visible.
    LocReceiver.getInstance().addObserver(this);
    MessageReceiver.getInstance().addObserver(this);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_taxi_layout;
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
    mSensorHelper.unRegisterSensorListener();
  }

  @Override
  protected void onPause() {
    super.onPause();
    mapView.onPause();
    // Stops the presenter's periodic order query while paused; onResume restarts it if an order
    // exists.
    presenter.cancelQueryInTime();
  }

  @Override
  protected void onStop() {
    super.onStop();
    LocReceiver.getInstance().deleteObserver(this);
    MessageReceiver.getInstance().deleteObserver(this);
  }

  @Override
  public RxManager getRxManager() {
    return mRxManager;
  }

  @Override
  public void initFragment() {
    //选标点

    if (placeFragment == null) {
      placeFragment = new PlaceFragment();
      placeFragment.setBridge(bridge);
    }
    //选终点
    createFragment = new CreateFragment();
    createFragment.setBridge(bridge);
    //等待接单
    if (sendIngFragment == null) {
      sendIngFragment = new SendIngFragment();
      sendIngFragment.setBridge(bridge);
    }
    if (taxiOrder != null) {
      sendIngFragment.setTaxiOrder(taxiOrder);
    }
    //已经接单
    if (runningFragment == null) {
      runningFragment = new RunningFragment();
      runningFragment.setBridge(bridge);
    }

    if (taxiOrder != null) {
      runningFragment.setTaxiOrder(taxiOrder);
    }

    if (taxiOrder == null) {
      switchFragment(placeFragment).commit();
      //查询以前的订单
      presenter.getRunningOrder();
    } else {
      //删除司机标记点
      if (driverMarkers.size() != 0) {
        for (Marker marker : driverMarkers) {
          marker.remove();
        }
      }
      //添加起终点并缩放到可见区域
      addStartAndEndZoomLoc(new LatLng(taxiOrder.getStartLat(), taxiOrder.getStartLng())
          , new LatLng(taxiOrder.getEndLat(), taxiOrder.getEndLng()));
      if (taxiOrder.status < 10) {
        //等待接单
        switchFragment(sendIngFragment).commit();
        LatLng from = new LatLng(taxiOrder.getStartLat(), taxiOrder.getStartLng());
        LatLng end = new LatLng(taxiOrder.getEndLat(), taxiOrder.getEndLng());
        presenter.routePlanByRouteSearch(from, end);
      } else {
        //已经接单
        switchFragment(runningFragment).commit();
        // Status 30 leaves the frame visibility unchanged; other accepted statuses make it visible
        // and may divert to evaluation (35 from a notification) or to the cancellation dialog
        // (45).
        if (taxiOrder.status != 30) {
          fragmentFrame.setVisibility(View.VISIBLE);
          if (fromNotify && taxiOrder.status == 35) {
            //跳转评价
            Intent intent = new Intent(TaxiActivity.this, EvaActivity.class);
            intent.putExtra("orderId", taxiOrder.orderId);
            intent.putExtra("driverPhoto", taxiOrder.getDriverPhoto());
            intent.putExtra("driverName", taxiOrder.driverNickName);
            startActivity(intent);
            // The flag is cleared before finish so the evaluation jump is taken at most once.
            fromNotify = false;
            finish();
          } else if (taxiOrder.status == 45) {
            onCancelOrderSuc();
          }
        }
      }
    }
  }

  @Override
  public void initToolbar() {
    toolbar = findViewById(R.id.cus_toolbar);
    if (currentFragment instanceof PlaceFragment) {
      toolbar.setLeftBack(v -> finish());
      toolbar.setTitle("出租车");
      //显示中心标记点
      addCenterMarker();
    } else if (currentFragment instanceof CreateFragment) {
      toolbar.setTitle("出租车");
      // In the create state, back removes the start and end markers and returns to the place
      // fragment. The addCenterMarker call here returns early because CreateFragment is still
      // current; the marker is re-added by this method's PlaceFragment branch once switchFragment
      // runs.
      toolbar.setLeftBack(v -> {
        if (startMarker != null) {
          startMarker.remove();
        }
        if (endMarker != null) {
          endMarker.remove();
        }

        addCenterMarker();
        switchFragment(placeFragment).commit();
        placeFragment.setEndAddress("");
      });
    } else if (currentFragment instanceof SendIngFragment) {
      toolbar.setLeftBack(v -> finish());
      toolbar.setTitle("等待接单");
      if (taxiOrder.status == 5) {
        toolbar.setTitle("等待接单");
      }
    } else if (currentFragment instanceof RunningFragment && taxiOrder != null) {
      toolbar.setLeftBack(v -> finish());
      if (taxiOrder.status == 10) {
        toolbar.setTitle("已接单");
      } else if (taxiOrder.status == 15) {
        toolbar.setTitle("前往预约地");
      } else if (taxiOrder.status == 20) {
        toolbar.setTitle("到达预约地");
      } else if (taxiOrder.status == 25) {
        toolbar.setTitle("前往目的地");
      } else if (taxiOrder.status == 30) {
        toolbar.setTitle("到达目的地");
      } else if (taxiOrder.status == 35) {
        toolbar.setTitle("未评价");
      } else {
        toolbar.setTitle("已完成");
      }
    }
  }

  @Override
  public void initView() {
    mapView = findViewById(R.id.map_view);

    fragmentFrame = findViewById(R.id.bottom_control_fragment);

    bridge = new ActFragmentBridge() {
      @Override
      public void toChosePlace(int type) {
        if (location == null) {
          Toast.makeText(TaxiActivity.this, "定位中,请稍后..", Toast.LENGTH_SHORT).show();
          return;
        }
        Intent intent = new Intent(TaxiActivity.this, PlaceActivity.class);
        if (type == 0) {
          intent.putExtra("hint", "请选择起点");
        } else {
          intent.putExtra("hint", "请选择终点");
        }
        startActivityForResult(intent, type);
      }

      @Override
      public void locRefresh() {
        mapInCenter = true;
        if (location == null) return;
        // Recenters for the current fragment: on the user's location at zoom 16 in the place
        // fragment, otherwise on the pickup and destination bounds.
        if (currentFragment instanceof PlaceFragment) {
          aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.latitude, location.longitude), 16));
        } else if (currentFragment instanceof CreateFragment) {
          addStartAndEndZoomLoc(new LatLng(startTaxiPlace.lat, startTaxiPlace.lng),
              new LatLng(endTaxiPlace.lat, endTaxiPlace.lng));

        } else if (currentFragment instanceof SendIngFragment) {
          addStartAndEndZoomLoc(new LatLng(taxiOrder.getStartLat(), taxiOrder.getStartLng()),
              new LatLng(taxiOrder.getEndLat(), taxiOrder.getEndLng()));
        } else if (currentFragment instanceof RunningFragment) {
          addStartAndEndZoomLoc(new LatLng(taxiOrder.getStartLat(), taxiOrder.getStartLng()),
              new LatLng(taxiOrder.getEndLat(), taxiOrder.getEndLng()));

        }
      }

      @Override
      public void createOrder() {
        // If the pickup is more than 200 (by MapUtil.getLineDistance) from the last location, the
        // user must confirm. "No" clicks the toolbar back icon, which in the create state returns
        // to the place fragment.
        if (MapUtil.getLineDistance(new LatLng(startTaxiPlace.lat, startTaxiPlace.lng), new LatLng(EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude)) > 200.0) {
          AlertDialog.Builder builder = new AlertDialog.Builder(TaxiActivity.this);
          builder.setMessage("上车点距离当前位置较远，是否继续下单？")
              .setPositiveButton("是", (dialog, which) -> presenter.createOrder(startTaxiPlace, endTaxiPlace))
              .setNegativeButton("否", (dialog, which) -> toolbar.leftIcon.callOnClick());
          AlertDialog dialog = builder.create();
          dialog.show();
        } else {
          presenter.createOrder(startTaxiPlace, endTaxiPlace);
        }
      }

      @Override
      public void cancelOrder() {
        Intent intent = new Intent(TaxiActivity.this, CancelActivity.class);
        intent.putExtra("orderId", taxiOrder.orderId);
        intent.putExtra("orderType", "taxi");
        // Request code 1014 is matched in onActivityResult, where a successful cancellation
        // finishes this activity.
        startActivityForResult(intent, 1014);
      }
    };

  }

  @Override
  public void initMap() {
    aMap.getUiSettings().setZoomControlsEnabled(false);
    aMap.getUiSettings().setRotateGesturesEnabled(false);
    aMap.getUiSettings().setRotateGesturesEnabled(false);
    aMap.getUiSettings().setTiltGesturesEnabled(false);
    aMap.getUiSettings().setCompassEnabled(false);
    // Zoom gestures scale around the screen center, so the pickup under the fixed center marker
    // stays under it while zooming.
    aMap.getUiSettings().setGestureScaleByMapCenter(true);
    aMap.setInfoWindowAdapter(new LeftWindowAdapter(this));

    // Once the map is loaded it places the position marker, the center marker and a zoom-16 camera
    // on the last known location.
    aMap.setOnMapLoadedListener(() -> {
      mapLoadOk = true;
      receiveLoc(location);
      addCenterMarker();
      aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.latitude, location.longitude), 16));
    });

    // Any drag stops automatic camera moves until locRefresh sets mapInCenter back to true.
    aMap.setOnMapTouchListener(event -> {
      if (event.getAction() == MotionEvent.ACTION_MOVE) {
        mapInCenter = false;
      }
    });

    // Camera-driven pickup selection is wired only when the activity starts without an order.
    if (taxiOrder == null) {
      aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {

          if (currentFragment instanceof PlaceFragment) {
            if (fromSelect) {
              fromSelect = false;
              return;
            }
            startTaxiPlace.lat = cameraPosition.target.latitude;
            startTaxiPlace.lng = cameraPosition.target.longitude;
            presenter.getAddressByLatlng(new LatLng(startTaxiPlace.lat, startTaxiPlace.lng));
            presenter.queryNearDriver(startTaxiPlace.lat, startTaxiPlace.lng);
          }
        }
      });
    }

  }

  @Override
  public void getGeoAddress(String address, String detailaddr) {
    if (currentFragment instanceof PlaceFragment) {
      startTaxiPlace.address = address;
      startTaxiPlace.detailAddr = detailaddr;
      ((PlaceFragment) currentFragment).setStartAddress(address);
    }
  }

  @Override
  public void addCenterMarker() {
    if (!mapLoadOk || location == null) {
      return;
    }
    if (!(currentFragment instanceof PlaceFragment))
      return;
    if (centerMarker != null) {
      centerMarker.remove();
    }

    if (startMarker != null) {
      startMarker.remove();
    }
    if (endMarker != null) {
      endMarker.remove();
    }

    View markerView = LayoutInflater.from(this).inflate(R.layout.taxi_center_marker, null);
    LatLng centerLatlng = aMap.getCameraPosition().target;
    Point pos = aMap.getProjection().toScreenLocation(centerLatlng);
    centerMarker = aMap.addMarker(new MarkerOptions().title("").anchor(0.5f, 1f).zIndex(1001).icon(BitmapDescriptorFactory.fromView(markerView)));
    centerMarker.setPositionByPixels(pos.x, pos.y);

  }

  @Override
  public void createOrderSuc(TaxiOrder taxiOrder) {
    this.taxiOrder = taxiOrder;
    switchFragment(sendIngFragment).commit();
  }

  /**
   * 地图添加起点终点marker，并将起终点和当前位置适合的缩放到可见区域
   * 传入起点和终点的坐标
   *
   * @param startLatLng
   * @param endLatLng
   */
  @Override
  public void addStartAndEndZoomLoc(LatLng startLatLng, LatLng endLatLng) {
    //清除起点、终点和中心marker，添加起点和终点的图标，缩放到合适的视野
    if (startMarker != null) {
      startMarker.remove();
    }
    if (endMarker != null) {
      endMarker.remove();
    }
    if (centerMarker != null) {
      centerMarker.remove();
    }

    MarkerOptions markerOptions = new MarkerOptions();
    markerOptions.position(startLatLng);
    markerOptions.draggable(false);
    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
        R.mipmap.ic_taxi_map_qi)));
    markerOptions.setFlat(true);
    startMarker = aMap.addMarker(markerOptions);

    markerOptions.position(endLatLng);
    markerOptions.draggable(false);
    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
        R.mipmap.ic_taxi_map_zhong)));
    markerOptions.setFlat(true);
    endMarker = aMap.addMarker(markerOptions);

    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    // At status 25 the pickup is left out of the bounds, so the camera frames only the
    // destination, the user's location and the last driver point.
    if (taxiOrder == null || taxiOrder.status != 25)
      builder.include(startLatLng);
    builder.include(endLatLng);
    if (location != null)
      builder.include(new LatLng(location.latitude, location.longitude));
    if (lastLatlng != null) {
      builder.include(lastLatlng);
    }
    // The bounds get 50 dp of padding on two sides and 110 and 220 dp on the other two, leaving
    // room for the toolbar and the bottom fragment. The camera is animated only while mapInCenter
    // is true.
    if (mapInCenter) {
      aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(),
          DensityUtil.dp2px(this, 50),
          DensityUtil.dp2px(this, 50),
          DensityUtil.dp2px(this, 110),
          DensityUtil.dp2px(this, 220)));
    }
  }

  @Override
  public void onCancelOrderSuc() {
    presenter.cancelQueryInTime();
    taxiOrder = null;
    AlertDialog dialog = new AlertDialog.Builder(this)
        .setMessage("当前订单已取消")
        .setPositiveButton("确定", (dialog1, which) -> {
          dialog1.dismiss();
          if (getIntent().getSerializableExtra("taxiOrder") == null) {
            switchFragment(placeFragment).commit();
          } else {
            finish();
          }
        }).create();
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  @Override
  public void showPath(DriveRouteResult result) {
    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
        this, aMap, result.getPaths().get(0),
        result.getStartPos(),
        result.getTargetPos(), null);

    drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况，默认true
    drivingRouteOverlay.setNodeIconVisibility(false);//是否显示路线节点图标
    // The new overlay is added before the previous one is removed, so the field always refers to
    // the route currently on the map.
    drivingRouteOverlay.addToMap();

    if (this.drivingRouteOverlay != null) {
      this.drivingRouteOverlay.removeFromMap();
    }
    this.drivingRouteOverlay = drivingRouteOverlay;

    float disTance = 0;
    float totalTime = 0;

    for (DriveStep step : result.getPaths().get(0).getSteps()) {
      disTance += step.getDistance();
      totalTime += step.getDuration();
    }

    // The unit switches at 1000. For example, 2340 is shown as 2.3 with the larger unit, while 850
    // is printed as the float 850.0 with the smaller one.
    if ((int) (disTance / 1000) >= 1) {
      DecimalFormat format = new DecimalFormat("#0.0");
      leftDis = "距离" + "<font color='red'><b><tt>" + format.format((double) disTance / 1000)
          + "</tt></b></font>" + "千米";
    } else {
      leftDis = "距离" + "<font color='red'><b><tt>" + disTance
          + "</tt></b></font>" + "米";
    }

    // Seconds are turned into minutes and then into hours and minutes. For example, 4500 gives 75
    // minutes, shown as 1 hour 15; 1500 gives 25, shown as minutes only.
    float mins = totalTime / 60f;
    int hour = (int) (mins / 60f);
    int min = (int) (mins % 60f);
    if (hour > 0) {
      leftTime = "预计" + "<font color='red'><b><tt>" + hour +
          "</tt></b></font>" + "时" +
          "<font color='red'><b><tt>" + min +
          "</tt></b></font>" + "分到达";
    } else {
      leftTime = "预计" + "<font color='red'><b><tt>" + min +
          "</tt></b></font>" + "分到达";
    }
    // The text is shown only once a smooth-moving driver marker exists.
    if (smoothMoveMarker != null) {
      smoothMoveMarker.getMarker().setSnippet(leftDis);
      smoothMoveMarker.getMarker().setTitle(leftTime);
      smoothMoveMarker.getMarker().showInfoWindow();
    }
  }


  @Override
  public void showOrder(TaxiOrder taxiOrder) {
    this.taxiOrder = taxiOrder;
    initFragment();
    initToolbar();
  }



  @Override
  public void showDriveMarker(double lat, double lng, float bearing) {
    LatLng position = new LatLng(lat, lng);
    if (smoothMoveMarker == null) {
      smoothMoveMarker = new SmoothMoveMarker(aMap);
      // 设置滑动的图标
      smoothMoveMarker.setDescriptor(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
          R.mipmap.ic_taxi_car_pos)));
      smoothMoveMarker.setPosition(position);
      smoothMoveMarker.setRotate(bearing);
    } else {
      if (myFirstMarker != null)
        myFirstMarker.remove();
      List<LatLng> latLngs = new ArrayList<>();
      latLngs.add(lastLatlng);
      latLngs.add(position);
      smoothMoveMarker.setPosition(lastLatlng);
      smoothMoveMarker.setPoints(latLngs);
      smoothMoveMarker.setTotalDuration(5);
      smoothMoveMarker.setRotate(bearing);
      smoothMoveMarker.startSmoothMove();
      Marker marker = smoothMoveMarker.getMarker();
      if (marker != null) {
        //设置当前地图Marker是否可拖拽。
        marker.setDraggable(false);
        //设置Marker覆盖物是否允许点击显示infowindow(信息窗口)
        marker.setInfoWindowEnable(true);
        //设置Marker覆盖物是否可点击,默认可点击。
        marker.setClickable(false);
        //Marker对象的锚点，setAnchor(float u, float v)，
        //其中float u 代表 Marker 图片的宽度，float v代表 Marker图片的高度，入参u和v需分别在0和1之间。
        //默认的Marker 锚点为Anchor(0.5, 1)，
        // 即 Marker 覆盖物的图片的中点最底部（值为1）的位置为 Marker 的地理位置。
        marker.setAnchor(0.5f, 0.5f);
      }
    }
    if (lastLatlng != null) {
      LatLng start = null;
      LatLng end = null;
      if (taxiOrder.status <= 20) {
        start = lastLatlng;
        end = new LatLng(taxiOrder.getStartLat(), taxiOrder.getStartLng());
      } else {
        start = lastLatlng;
        end = new LatLng(taxiOrder.getEndLat(), taxiOrder.getEndLng());
      }
      presenter.routePlanByRouteSearch(start, end);
    }
    lastLatlng = position;
  }

  /**
   * 在地图上显示附近的司机的地点
   *
   * @param nearDrivers
   */
  @Override
  public void showNearDriver(List<NearDriver> nearDrivers) {
    boolean refreshCenter = false;
    if (nearDrivers.size() != driverMarkers.size()) {
      refreshCenter = true;
    }

    for (Marker marker : driverMarkers) {
      marker.remove();
    }
    driverMarkers.clear();
    for (NearDriver driver : nearDrivers) {
      MarkerOptions options = new MarkerOptions();
      LatLng latLng = new LatLng(driver.lat, driver.lng);

      options.position(latLng);
      options.draggable(false);
      // The icon angle is 360 minus the driver's bearing plus the camera bearing; a bearing of 90
      // under a north-up camera gives 270.
      options.rotateAngle(360f - driver.bearing + aMap.getCameraPosition().bearing);
      options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_taxi_car_pos)));
      options.setFlat(true);

      Marker marker = aMap.addMarker(options);
      driverMarkers.add(marker);
    }

    // The camera returns to the user's location at the current zoom; the driver coordinates
    // gathered in nearList are not used for it.
    if (mapInCenter) {
      List<LatLng> nearList = new ArrayList<>();
      for (NearDriver driver : nearDrivers) {
        LatLng latLng = new LatLng(driver.lat, driver.lng);
        nearList.add(latLng);
      }
      if (location != null) {
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.latitude, location.longitude), aMap.getCameraPosition().zoom));
      }
    }
    if (refreshCenter) {
      addCenterMarker();
    }
  }

  @Override
  public void showDriverLoc(long orderId, double driverLat, double driverLng, float bearing, String driverImg) {

    Log.e("taxiActivity", "orderId:" + orderId +
        "  driverLat:" + driverLat +
        "  driverLng:" + driverLng +
        "  bearing:" + bearing +
        "  serviceType:" + driverImg);

    if (taxiOrder == null || taxiOrder.orderId != orderId) return;
    if (taxiOrder.status == 5) return;
    runOnUiThread(() -> {
      // The static first marker shows the car at once, before showDriveMarker has a second point
      // to animate between.
      if (myFirstMarker == null) {
        MarkerOptions options = new MarkerOptions();
        LatLng latLng = new LatLng(driverLat, driverLng);
        options.position(latLng);
        options.draggable(false);
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_taxi_car_pos)));
        options.setFlat(true);
        myFirstMarker = aMap.addMarker(options);
      }
      showDriveMarker(driverLat, driverLng, bearing);
    });

  }


  @Override
  public void orderNotExist() {
    taxiOrder = null;
    presenter.cancelQueryInTime();
    AlertDialog dialog = new AlertDialog.Builder(this)
        .setMessage("当前订单已完成或取消")
        .setPositiveButton("确定", (dialog1, which) -> {
          dialog1.dismiss();
          if (getIntent().getSerializableExtra("taxiOrder") == null) {
            switchFragment(placeFragment).commit();
          } else {
            finish();
          }
        }).create();
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  @Override
  public void actFinish() {
    finish();
  }

  /**
   * Returns an uncommitted transaction, and callers must commit it. Selecting the current fragment
   * returns an empty transaction without refreshing the toolbar. A fragment not yet added is added
   * with its class name as tag; one already added is shown while the current one is hidden.
   */
  private FragmentTransaction switchFragment(Fragment targetFragment) {

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    if (currentFragment == targetFragment) {
      return transaction;
    }
    if (!targetFragment.isAdded()) {
      if (currentFragment != null) {
        transaction.hide(currentFragment);
      }
      transaction.add(R.id.bottom_control_fragment, targetFragment, targetFragment.getClass().getName());
    } else {
      transaction
          .hide(currentFragment)
          .show(targetFragment);
    }
    currentFragment = targetFragment;

    // Returning to the place fragment clears driver markers and the route overlay before the
    // toolbar and center marker are set again.
    if (currentFragment instanceof PlaceFragment) {
      showNearDriver(new ArrayList<>());
      if (drivingRouteOverlay != null) {
        drivingRouteOverlay.removeFromMap();
      }
    }

    initToolbar();
    return transaction;
  }

  @Override
  protected void onResume() {
    super.onResume();
    mapView.onResume();
    if (taxiOrder != null) {
      presenter.queryOrderInTime(taxiOrder.orderId);
    }
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 0) {
        PoiItem poiItem = data.getParcelableExtra("poiItem");
        startTaxiPlace.lat = poiItem.getLatLonPoint().getLatitude();
        startTaxiPlace.lng = poiItem.getLatLonPoint().getLongitude();
        startTaxiPlace.address = poiItem.getTitle();
        startTaxiPlace.detailAddr = poiItem.getTitle();
        placeFragment.setStartAddress(startTaxiPlace.address);
        fromSelect = true;
        aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(startTaxiPlace.lat, startTaxiPlace.lng)));
      } else if (requestCode == 1) {
        PoiItem poiItem = data.getParcelableExtra("poiItem");
        endTaxiPlace.lat = poiItem.getLatLonPoint().getLatitude();
        endTaxiPlace.lng = poiItem.getLatLonPoint().getLongitude();
        endTaxiPlace.address = poiItem.getTitle();
        endTaxiPlace.detailAddr = poiItem.getTitle();
        placeFragment.setEndAddress(endTaxiPlace.address);
        // commitAllowingStateLoss is used here because this runs while the activity is coming back
        // from another one.
        switchFragment(createFragment).commitAllowingStateLoss();
        if (centerMarker != null) {
          centerMarker.remove();
        }
        LatLng start = new LatLng(startTaxiPlace.lat, startTaxiPlace.lng);
        LatLng end = new LatLng(endTaxiPlace.lat, endTaxiPlace.lng);
        presenter.routePlanByRouteSearch(start, end);
        addStartAndEndZoomLoc(new LatLng(startTaxiPlace.lat, startTaxiPlace.lng),
            new LatLng(endTaxiPlace.lat, endTaxiPlace.lng));
      } else if (requestCode == 1014) {
        finish();
      }
    }

  }

  @Override
  public void onOrderStatusChange(long id, int status, String oType) {
    if (taxiOrder == null || taxiOrder.orderId != id) return;
    taxiOrder.status = status;
    if (taxiOrder.status == 1) return;
    if (taxiOrder.status <= 20 && taxiOrder.status > 1) {
      //司机接单或者前往预约地或者到达预约地，查询司机位置
      presenter.queryOrderInTime(id);
    } else if (taxiOrder.status == 25) {
      presenter.queryOrderInTime(id);
    } else if (taxiOrder.status == 45) {
      onCancelOrderSuc();
    } else if (taxiOrder.status == 35) {
      presenter.queryOrderInTime(id);
      Intent intent = new Intent(TaxiActivity.this, EvaActivity.class);
      intent.putExtra("orderId", id);
      intent.putExtra("driverPhoto", taxiOrder.getDriverPhoto());
      intent.putExtra("driverName", taxiOrder.driverNickName);
      startActivity(intent);
      finish();
    }
  }

  @Override
  public void receiveLoc(EmLoc emLoc) {
    location = emLoc;
    if (taxiOrder != null && taxiOrder.status == 25) {
      if (posMarker != null) {
        posMarker.remove();
        posMarker = null;
      }
      return;
    }
    if (posMarker == null) {
      MarkerOptions options = new MarkerOptions();
      LatLng latLng = new LatLng(emLoc.latitude, emLoc.longitude);
      options.position(latLng);
      options.draggable(false);
      options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_quanora_loc)));
      options.setFlat(true);

      posMarker = aMap.addMarker(options);
    } else {
      posMarker.setPosition(new LatLng(emLoc.latitude, emLoc.longitude));
    }
    posMarker.setAnchor(0.5f, 0.5f);
    mSensorHelper.setMarker(posMarker);
  }

  @Override
  public void onBackPressed() {
    toolbar.leftIcon.callOnClick();
  }

  @Override
  public boolean isEnableSwipe() {
    return false;
  }

  @Override
  public void onDriverLocChange(long id, double lat, double lng, float bearing, String st) {

  }

  @Override
  public void setLocPos(AMapLocation aMapLocation) {
  }
}
