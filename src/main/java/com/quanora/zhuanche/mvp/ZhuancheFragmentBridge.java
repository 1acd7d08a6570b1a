/*
 * Carries clicks from the special-car fragments back to ZhuancheActivity, reading and writing the
 * activity's fields directly. It opens the place picker, recentres the map according to which
 * fragment is showing, and opens the cancel screen. It also records the chosen business, company
 * and model before starting a route search, and shows the pay dialog. createOrder may first warn
 * about poor location accuracy. createOrderAction then builds the route JSON, minutes and
 * kilometres, and either places the order or asks for confirmation through DistanceConfirmDialog.
 */
package com.quanora.zhuanche.mvp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.evterel.common.activity.CancelActivity;
import com.evterel.component.activity.PlaceActivity;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.MapUtil;
import com.evterel.component.widget.DistanceBottomSheetDialog;
import com.evterel.component.widget.MsgDialog;
import com.google.gson.Gson;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.entity.MapPositionModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

class ZhuancheFragmentBridge implements ActFragmentBridge {

    final ZhuancheActivity activity;

    ZhuancheFragmentBridge(ZhuancheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void toChosePlace(int actypeId) {

        // Without a fix there is nothing to centre the picker on, so the click only shows a toast
        // and does nothing else.
        if (this.activity.location == null) {
            Toast.makeText(this.activity, "定位中,请稍后..", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this.activity, PlaceActivity.class);

        // The request code stays actypeId (0 start, 1 end), while the extra "type" sent to
        // PlaceActivity is 1 for the start and 2 for the end.
        if (actypeId == 0) {
            intent.putExtra("hint", "请选择起点");
            intent.putExtra("type", 1);
        } else {
            intent.putExtra("hint", "请选择终点");
            intent.putExtra("type", 2);
        }
        this.activity.startActivityForResult(intent, actypeId);
    }

    @Override
    public void locRefresh() {

        if (this.activity.location == null)
            return;

        // Set before the fragment checks, so it is true even when no branch matches and the camera
        // does not move.
        this.activity.mapInCenter = true;

        if (this.activity.currentFragment instanceof PlaceFragment) {
            // While a place is being chosen, only the passenger's own position is shown, at zoom
            // level 16.
            this.activity.aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.activity.location.latitude, this.activity.location.longitude), 16f));

        } else if (this.activity.currentFragment instanceof CreateFragment) {//创建中界面
            // The create screen has no order yet, so it frames the two chosen places instead of
            // order coordinates.
            activity.addStartAndEndZoomLoc(new LatLng(this.activity.startTaxiPlace.lat, this.activity.startTaxiPlace.lng),
                    new LatLng(this.activity.endTaxiPlace.lat, this.activity.endTaxiPlace.lng));

        } else if (this.activity.currentFragment instanceof SendIngFragment) {
            activity.addStartAndEndZoomLoc(new LatLng(this.activity.zhuancheOrder.getStartLat(),
                    this.activity.zhuancheOrder.getStartLng()), new LatLng(this.activity.zhuancheOrder.getEndLat(),
                    this.activity.zhuancheOrder.getEndLng()));

        } else if (this.activity.currentFragment instanceof RunningFragment || this.activity.currentFragment instanceof FinishFragment) {
            activity.addStartAndEndZoomLoc(new LatLng(this.activity.zhuancheOrder.getStartLat(),
                    this.activity.zhuancheOrder.getStartLng()), new LatLng(this.activity.zhuancheOrder.getEndLat(),
                    this.activity.zhuancheOrder.getEndLng()));
        }

    }

    @Override
    public void createOrder(long bookTime, double budgetFee, long businessId, long companyId,
                            long modelId, String passengerName, String passengerPhone) {
        // A warning appears only when both tests hold: accuracy worse than 1000 and locationType
        // 6. Otherwise the order goes straight to createOrderAction.
        if (EmUtil.getLastLoc().accuracy > 1000 &&
                EmUtil.getLastLoc().locationType == 6) {//精度比较大时
            new MsgDialog.Builder(this.activity)
                    .setTitle("提示")
                    .setMessage("当前定位准确度较低,请确认您的上下车点位置。")
                    .setPositiveButton("我知道了", () -> {
                        createOrderAction(bookTime, budgetFee, businessId, companyId, modelId, passengerName,
                                passengerPhone);
                    })
                    .setNegativeButton("取消下单", () -> {
                        // Declining leaves through the toolbar's back icon rather than only
                        // closing the dialog.
                        this.activity.toolbar.leftIcon.performClick();
                    })
                    .create()
                    .setCancelable(false)
                    .show();
        } else {
            createOrderAction(bookTime, budgetFee, businessId, companyId, modelId, passengerName,
                    passengerPhone);
        }
    }

    private void createOrderAction(long bookTime, double budgetFee, long businessId, long companyId,
                                   long modelId, String passengerName, String passengerPhone){
        // The start gets sort 0 and type 1, and the end gets sort 1 and type 3. Gson serializes
        // the private fields into the orderAddress list the server expects.
        MapPositionModel mapPositionModel = new MapPositionModel();
        mapPositionModel.setLatitude(this.activity.startTaxiPlace.lat);
        mapPositionModel.setLongitude(this.activity.startTaxiPlace.lng);
        mapPositionModel.setAddress(this.activity.startTaxiPlace.address);
        mapPositionModel.setDetailAddress(this.activity.startTaxiPlace.detailAddr);
        mapPositionModel.setCity(this.activity.startTaxiPlace.city);
        mapPositionModel.setSort(0);
        mapPositionModel.setType(1);
        MapPositionModel endModel = new MapPositionModel();
        endModel.setLatitude(this.activity.endTaxiPlace.lat);
        endModel.setLongitude(this.activity.endTaxiPlace.lng);
        endModel.setAddress(this.activity.endTaxiPlace.address);
        endModel.setDetailAddress(this.activity.endTaxiPlace.detailAddr);
        endModel.setCity(this.activity.endTaxiPlace.city);
        endModel.setSort(1);
        endModel.setType(3);

        List<MapPositionModel> routes = new ArrayList<>();
        routes.add(mapPositionModel);
        routes.add(endModel);
        String routeJson = new Gson().toJson(routes);

        long passengerId = EmUtil.getPasId();

        // distance is how far the pick-up point lies from the device's last fix, and it decides
        // whether to confirm below. runDistance is the straight line from start to end.
        double distance = MapUtil.getLineDistance(
                new LatLng(mapPositionModel.getLatitude(), mapPositionModel.getLongitude()),
                new LatLng(EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude));
        double runDistance = MapUtil.getLineDistance(
                new LatLng(mapPositionModel.getLatitude(), mapPositionModel.getLongitude()),
                new LatLng(endModel.getLatitude(), endModel.getLongitude()));

        // totalTime is divided by 60 to give minutes, and a result of 0 is raised to 1, so the
        // server never receives zero minutes.
        this.activity.time = this.activity.totalTime / 60;

        DecimalFormat df = new DecimalFormat("0.00");
        // Metres become kilometres rounded to two decimals. For example, 12340 m gives 12.34,
        // while 2 m gives 0.002, which formats to "0.00" and is then raised to 0.01.
        double disN = runDistance / 1000;
        this.activity.distance = Double.parseDouble(df.format(disN));

        if (this.activity.time == 0) {
            this.activity.time = 1;
        }
        if (this.activity.distance <= 0) {
            this.activity.distance = 0.01;
        }
        // Beyond 200 (metres, since runDistance / 1000 is sent as km) between pick-up and the
        // passenger, the order waits for the confirmation sheet. Otherwise it is sent at once with
        // the same arguments.
        if (distance > 200) {
            View view = LayoutInflater.from(this.activity)
                    .inflate(R.layout.dialog_distance, this.activity.fragmentFrame, false);
            DistanceBottomSheetDialog bottomSheetDialog =
                    new DistanceConfirmDialog(this, this.activity, view, bookTime, budgetFee, businessId,
                            companyId, modelId, passengerId, passengerName, routeJson, passengerPhone);
            bottomSheetDialog.show();
        } else {
            this.activity.presenter.createOrder(bookTime, budgetFee, businessId, companyId,
                    this.activity.couponId, this.activity.couponFee, modelId, passengerId, passengerName,
                    routeJson, passengerPhone, this.activity.budgetBean.prepayment, this.activity.time, this.activity.distance);
        }
    }

    @Override
    public void cancelOrder() {
        Intent intent = new Intent(this.activity, CancelActivity.class);
        intent.putExtra("orderId", this.activity.zhuancheOrder.orderId);
        intent.putExtra("orderType", "special");
        // The cancel screen's result comes back under request code 1014, with "special" telling it
        // which order type to cancel.
        this.activity.startActivityForResult(intent, 1014);
    }

    @Override
    public void queryPrice(Long businessId, Long companyId, Long modelId) {
        // The ids are stored even when isHide is set, so a later route search or order uses the
        // latest choice.
        this.activity.businessId = businessId;
        this.activity.companyId = companyId;
        this.activity.modelId = modelId;
        if (!this.activity.isHide) {
            LatLng startLatLng = new LatLng(this.activity.startTaxiPlace.lat, this.activity.startTaxiPlace.lng);
            LatLng endLatLng = new LatLng(this.activity.endTaxiPlace.lat, this.activity.endTaxiPlace.lng);
            this.activity.presenter.routePlanByRouteSearch(startLatLng, endLatLng);
        }
    }

    @Override
    public void showDialog(Context context) {
        // Passing false is the only difference from the activity's own call, and the given context
        // is handed through unchanged.
        this.activity.showPayDialog(false, context);
    }
}
