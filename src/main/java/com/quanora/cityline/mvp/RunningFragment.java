/*
 * Shows a city-line trip card. setCitylineOrder stores each order and, once the views exist,
 * redraws every field from it. onCreateView binds the views and replays the stored order, so the
 * two may be called in either order. Call uses the stored driverPhone, while cancel and refresh go
 * to the host through a bridge that may be unset. The driver photo is reloaded only when its path
 * changes.
 */
package com.quanora.cityline.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.component.Config;
import com.evterel.component.entity.CitylineOrder;
import com.evterel.component.utils.GlideCircleTransform;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.StringUtils;
import com.quanora.cityline.R;

import java.text.DecimalFormat;

/**
 * Trip card of a city-line order: driver, car, trip state, fare, call and cancel. The order may
 * arrive before the view exists; onCreateView shows it then.
 */
public class RunningFragment extends Fragment {

    /**
     * Given by the host through setBridge; cancel and refresh clicks are ignored while it is null.
     */
    ActFragmentBridge bridge;

    ImageView driverPhoto;
    TextView driverName;
    TextView driverStar;
    TextView carNumber;
    TextView carType;
    TextView hintText;
    TextView startPlace;
    TextView endPlace;
    TextView totalFee;
    LinearLayout callPhone;
    LinearLayout cancelOrder;
    ImageButton refreshBtn;

    /**
     * The latest order, kept while the view is absent so onCreateView can draw it.
     */
    CitylineOrder citylineOrder;
    /**
     * Photo path last handed to Glide, used to skip reloading the same image on each update.
     */
    String loadedImg;

    public void setBridge(ActFragmentBridge bridge) {
        this.bridge = bridge;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quanora_running_fragment, container, false);
        driverPhoto = view.findViewById(R.id.driver_photo);
        driverName = view.findViewById(R.id.driver_name);
        driverStar = view.findViewById(R.id.driver_star);
        carNumber = view.findViewById(R.id.car_number);
        carType = view.findViewById(R.id.car_type);
        hintText = view.findViewById(R.id.hint_text);
        startPlace = view.findViewById(R.id.start_place);
        endPlace = view.findViewById(R.id.end_place);
        totalFee = view.findViewById(R.id.total_fee);
        callPhone = view.findViewById(R.id.call_phone);
        cancelOrder = view.findViewById(R.id.cancel_order);
        refreshBtn = view.findViewById(R.id.refresh_btn);

        callPhone.setOnClickListener(v -> {
            // Before any order has arrived, tapping call does nothing.
            if (citylineOrder != null) {
                PhoneUtil.call(getActivity(), citylineOrder.driverPhone);
            }
        });
        cancelOrder.setOnClickListener(v -> {
            if (bridge != null) {
                bridge.cancelOrder();
            }
        });
        refreshBtn.setOnClickListener(v -> {
            if (bridge != null) {
                bridge.locRefresh();
            }
        });

        // Replays an order that arrived before the view existed; with none stored, this only
        // returns.
        setCitylineOrder(citylineOrder);
        return view;
    }

    public void setCitylineOrder(CitylineOrder citylineOrder) {
        this.citylineOrder = citylineOrder;
        // A null driverName means onCreateView has not run yet; a null order is stored, but the
        // views keep their old content.
        if (driverName == null || citylineOrder == null) return;

        driverName.setText(citylineOrder.driverNickName);
        // A star rating of 0 is shown as 5.0.
        driverStar.setText("" + (citylineOrder.driverStar == 0 ? 5.0 : citylineOrder.driverStar));
        carNumber.setText(citylineOrder.vehicleNo);
        // Null parts become empty strings but both spaces stay, so brand "A", model null and
        // colour "B" give "A  B".
        carType.setText((citylineOrder.brand == null ? "" : citylineOrder.brand) + " "
                + (citylineOrder.model == null ? "" : citylineOrder.model) + " "
                + (citylineOrder.vehicleColor == null ? "" : citylineOrder.vehicleColor));
        startPlace.setText(citylineOrder.getStartAddr());
        endPlace.setText(citylineOrder.getEndAddr());
        totalFee.setVisibility(View.VISIBLE);
        // Always two decimals, for example money 88 shows as "￥88.00".
        totalFee.setText("￥" + new DecimalFormat("0.00").format(citylineOrder.money));

        // Status 1 shows unpaid, 5 waiting for a driver, 10 go to the pickup point, and 15, 20 or
        // 25 in trip. Any other value, such as 0, 12 or 30, shows the trip as ended.
        int status = citylineOrder.status;
        if (status == 1) {
            hintText.setText("订单未支付");
        } else if (status == 5) {
            hintText.setText("行程未开始，请等待司机接单");
        } else if (status == 10) {
            hintText.setText("请按时到达上车点等候上车");
        } else if (status == 15 || status == 20 || status == 25) {
            hintText.setText("行程中，请系好安全带");
        } else {
            hintText.setText("行程已结束");
        }
        // Cancelling is offered until the passenger is picked up; the phone once a driver is known.
        cancelOrder.setVisibility(status <= 10 ? View.VISIBLE : View.GONE);
        // Status 10 with driverId 0 shows cancel but hides call; status 25 with a driver hides
        // cancel and shows call; status 30 hides both.
        callPhone.setVisibility(citylineOrder.driverId != 0 && status <= 25 ? View.VISIBLE : View.GONE);

        // A blank path keeps whatever image is already shown; an unchanged path skips Glide.
        if (StringUtils.isNotBlank(citylineOrder.driverPhoto)
                && !TextUtils.equals(loadedImg, citylineOrder.driverPhoto)) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .transform(new GlideCircleTransform())
                    .placeholder(R.mipmap.ic_zhuanche_driver_photo_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // The stored path is relative and is loaded from under Config.IMG_SERVER.
            Glide.with(this)
                    .load(Config.IMG_SERVER + citylineOrder.driverPhoto)
                    .apply(options)
                    .into(driverPhoto);
            // Recorded as soon as the load starts, so later updates with the same path never
            // request it again.
            loadedImg = citylineOrder.driverPhoto;
        }
    }
}
