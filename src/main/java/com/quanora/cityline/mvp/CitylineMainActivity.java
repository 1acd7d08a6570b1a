/*
 * Runs the intercity booking steps in order. initViews asks the presenter for the company at the
 * last fix, and showZcBusType builds the business tabs from the reply. Picking both places plans a
 * route, and showPath turns it into mileage. Any change of business or route re-queries the price.
 * The order button is enabled only by showBudgetFee, and showOrder hands the created order to
 * CitylineActivity. The remaining CitylineContract.View callbacks are empty here, except
 * actFinish.
 */
package com.quanora.cityline.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.evterel.component.activity.PlaceActivity;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.CitylineOrder;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusToolbar;
import com.google.gson.Gson;
import com.quanora.cityline.R;
import com.quanora.cityline.entity.BudgetBean;
import com.quanora.cityline.entity.ZcBusiness;
import com.quanora.zhuanche.entity.VehicleModel;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Books an intercity trip, the host of CitylinePresenter's booking calls: the company of the last
 * fix and its intercity businesses, start and end through PlaceActivity (request 0/1), the route's
 * length, the price of the chosen business's vehicle model, and create. The created order opens
 * the trip screen.
 */
@Route(path = "/cityline/CitylineMainActivity")
public class CitylineMainActivity extends RxBaseActivity implements CitylineContract.View {

    /**
     * Created in initViews, so it is null before that step.
     */
    CitylinePresenter presenter;

    TextView startPlace;
    TextView endPlace;
    LinearLayout businessLayout;
    TextView budgetFee;
    Button orderEnsure;

    /**
     * Set from PlaceActivity results; a route is planned only once both this and endPoi are
     * non-null.
     */
    PoiItem startPoi;
    PoiItem endPoi;
    /**
     * The selected business tab; only its first vehicle model is used for pricing and booking.
     */
    ZcBusiness zcBusiness;
    /**
     * Route length in km from showPath; it stays 0 until a route exists, and queryPrice treats 0
     * as "no price yet".
     */
    double mileage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cityline_main;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        presenter = new CitylinePresenter(this, this);
        initToolbar();
        initView();
        // The cached last fix is dereferenced directly, so one must exist before this screen
        // opens; adCode and cityCode select the company.
        EmLoc loc = EmUtil.getLastLoc();
        presenter.queryCompany(loc.latitude, loc.longitude, loc.adCode, loc.cityCode);
    }

    @Override
    public void initToolbar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle("城际专线");
        toolbar.setLeftBack(v -> finish());
    }

    @Override
    public void initView() {
        startPlace = findViewById(R.id.start_place);
        endPlace = findViewById(R.id.end_place);
        businessLayout = findViewById(R.id.business_layout);
        budgetFee = findViewById(R.id.budget_fee);
        orderEnsure = findViewById(R.id.order_ensure);

        // The request codes 0 and 1 tell onActivityResult which place came back.
        startPlace.setOnClickListener(v -> toChosePlace(0));
        endPlace.setOnClickListener(v -> toChosePlace(1));
        // The button is enabled only after a price, and a price is asked only when zcBusiness is
        // set and mileage is non-zero. That needs both places, so zcBusiness, startPoi and endPoi
        // are non-null here.
        orderEnsure.setOnClickListener(v -> {
            // Matches queryPrice: only the first vehicle model of the business is booked, so the
            // list must not be empty.
            VehicleModel model = zcBusiness.businessVehicleModelVos.get(0);
            // Places picked on the map carry no station ids.
            presenter.createOrder(Long.parseLong(EmUtil.getLastLoc().cityCode), mileage, EmUtil.getPasId(), 0, 0,
                    model.modelId, model.companyId, startPoi.getTitle(), endPoi.getTitle(), "");
        });
    }

    /**
     * The type picks the hint text and also serves as the request code.
     */
    private void toChosePlace(int type) {
        Intent intent = new Intent(this, PlaceActivity.class);
        intent.putExtra("hint", type == 0 ? "请选择出发地" : "请选择目的地");
        startActivityForResult(intent, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here before data is read, keeping the earlier place; data may
        // be null in that case.
        if (resultCode != RESULT_OK) {
            return;
        }
        PoiItem poiItem = data.getParcelableExtra("poiItem");
        if (requestCode == 0) {
            startPoi = poiItem;
            startPlace.setText(poiItem.getTitle());
        } else if (requestCode == 1) {
            endPoi = poiItem;
            endPlace.setText(poiItem.getTitle());
        }
        // Planning runs after every successful pick once both ends exist, so changing either place
        // re-plans and re-prices.
        if (startPoi != null && endPoi != null) {
            presenter.routePlanByRouteSearch(
                    new LatLng(startPoi.getLatLonPoint().getLatitude(), startPoi.getLatLonPoint().getLongitude()),
                    new LatLng(endPoi.getLatLonPoint().getLatitude(), endPoi.getLatLonPoint().getLongitude()));
        }
    }

    /**
     * The route's length in km, which the price and the order are billed by.
     */
    @Override
    public void showPath(DriveRouteResult result) {
        // Sums the step lengths of the first path only. The AMap step distances are in metres, so
        // steps of 1200 and 3450.5 give dis 4650.5 and mileage 4.6505.
        float dis = 0;
        for (DriveStep step : result.getPaths().get(0).getSteps()) {
            dis += step.getDistance();
        }
        mileage = dis / 1000d;
        queryPrice();
    }

    private void queryPrice() {
        // Disabling and clearing first means a stale price cannot be booked while a new one is
        // pending or cannot yet be asked.
        orderEnsure.setEnabled(false);
        budgetFee.setText("");
        // If tabs arrive before the route, this returns; the later showPath call repeats the query
        // with both inputs present.
        if (zcBusiness == null || mileage == 0) {
            return;
        }
        VehicleModel model = zcBusiness.businessVehicleModelVos.get(0);
        // cityCode is parsed as the company city id, so it must be numeric or parseLong throws
        // NumberFormatException.
        presenter.queryPrice(Long.parseLong(EmUtil.getLastLoc().cityCode), zcBusiness.getBusinessId(), mileage,
                model.modelId, model.companyId);
    }

    /**
     * One tab per business; the first is chosen.
     */
    @Override
    public void showZcBusType(List<ZcBusiness> businesses) {
        // Old tabs are removed so a repeated reply does not stack duplicate tabs.
        businessLayout.removeAllViews();
        for (ZcBusiness business : businesses) {
            TextView tab = new TextView(this);
            tab.setText(business.getBusinessName());
            tab.setGravity(Gravity.CENTER);
            // The padding values are raw pixels, not dp.
            tab.setPadding(32, 12, 32, 12);
            tab.setBackgroundResource(R.drawable.quanora_tab_bg);
            // Each lambda captures its own business and tab from this iteration.
            tab.setOnClickListener(v -> choseBusiness(business, tab));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 24;
            businessLayout.addView(tab, params);
        }
        // Pre-selects the first business; an empty list would throw here, so the reply must hold
        // at least one.
        choseBusiness(businesses.get(0), businessLayout.getChildAt(0));
    }

    private void choseBusiness(ZcBusiness business, View tab) {
        // Compares by identity, so exactly the clicked tab ends up selected.
        for (int i = 0; i < businessLayout.getChildCount(); i++) {
            businessLayout.getChildAt(i).setSelected(businessLayout.getChildAt(i) == tab);
        }
        zcBusiness = business;
        // Switching business re-prices with the current mileage.
        queryPrice();
    }

    @Override
    public void showBudgetFee(BudgetBean budgetBean) {
        // The "0.00" pattern always shows two decimals, for example 35.5 becomes "预估价 ￥35.50".
        budgetFee.setText("预估价 ￥" + new DecimalFormat("0.00").format(budgetBean.budgetFee));
        orderEnsure.setEnabled(true);
    }

    /**
     * The created order, as the presenter's first poll brings it: the trip screen takes over.
     */
    @Override
    public void showOrder(CitylineOrder order) {
        // Polling is stopped before leaving, so no further replies reach this closing screen.
        presenter.cancelQueryInTime();
        Intent intent = new Intent(this, CitylineActivity.class);
        // The order travels to the trip screen as a Gson JSON string under "citylineOrder".
        intent.putExtra("citylineOrder", new Gson().toJson(order));
        startActivity(intent);
        // Finishing removes the booking screen, so back from the trip does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also stops polling when the screen closes before any order arrives.
        presenter.cancelQueryInTime();
    }

    @Override
    public RxManager getRxManager() {
        return mRxManager;
    }

    /**
     * This and the map, location and trip callbacks below do nothing on this booking screen.
     */
    @Override
    public void getGeoAddress(String shortAddr, String formatAddr) {
    }

    @Override
    public void initMap() {
    }

    @Override
    public void addCenterMarker() {
    }

    @Override
    public void setLocPos(AMapLocation aMapLocation) {
    }

    @Override
    public void initFragment() {
    }

    @Override
    public void showDriverLoc(long orderId, double lat, double lng, float bearing, String serviceType) {
    }

    @Override
    public void showDriveMarker(double lat, double lng, float bearing) {
    }

    /**
     * The one contract callback among these that acts: it simply closes the screen.
     */
    @Override
    public void actFinish() {
        finish();
    }

    /**
     * Left empty; the created order is handled in showOrder instead.
     */
    @Override
    public void createOrderSuc(CitylineOrder order) {
    }

    @Override
    public void addStartAndEndZoomLoc(LatLng startLatLng, LatLng endLatLng) {
    }

    @Override
    public void onCancelOrderSuc() {
    }
}
