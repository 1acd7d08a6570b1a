/*
 * Shows the driver card for an order in progress. setZhuancheOrder stores the order and, once the
 * views exist, fills in the driver, plate, car, addresses, a hint chosen by the numeric status,
 * the fee and the photo, and uses the status to decide whether cancel, call and fee are visible.
 * onCreateView binds the views, wires the call, cancel and refresh buttons, and then replays the
 * stored order, so the host can send the order earlier. Cancel and refresh go through the
 * overridable cancelOrder and locRefresh to the ActFragmentBridge, and subclasses may also replace
 * the status-30 text.
 */
package com.quanora.zhuanche.mvp;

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
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.utils.GlideCircleTransform;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.StringUtils;
import com.quanora.zhuanche.R;

import java.text.DecimalFormat;

/**
 * Driver card of an accepted order: driver, car, trip state, call and cancel. The order may arrive
 * before the view exists; onCreateView shows it then.
 */
public class RunningFragment extends Fragment {

    /**
     * Null until setBridge is called, and each call through it checks for null first.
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
    LinearLayout endCon;
    TextView totalFee;
    LinearLayout callPhone;
    LinearLayout cancelOrder;
    ImageButton refreshBtn;

    /**
     * Kept so that onCreateView can replay it, and so that the call button reads the phone number
     * of the latest order.
     */
    ZhuancheOrder zhuancheOrder;
    /**
     * Applied both by SetHideEnd and by every setZhuancheOrder, so a later order does not show the
     * row again.
     */
    boolean hideEnd;
    /**
     * The photo path last handed to Glide, compared against each update so the same photo is not
     * loaded twice.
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
        endCon = view.findViewById(R.id.end_con);
        totalFee = view.findViewById(R.id.total_fee);
        callPhone = view.findViewById(R.id.call_phone);
        cancelOrder = view.findViewById(R.id.cancel_order);
        refreshBtn = view.findViewById(R.id.refresh_btn);

        callPhone.setOnClickListener(v -> {
            if (zhuancheOrder != null) {
                // The number is read when the button is tapped; with no order yet, the tap does
                // nothing.
                PhoneUtil.call(getActivity(), zhuancheOrder.driverPhone);
            }
        });
        cancelOrder.setOnClickListener(v -> cancelOrder());
        refreshBtn.setOnClickListener(v -> locRefresh());

        // A newly inflated ImageView is empty, so the memory of the old load is cleared to force
        // the photo to load again, even when the path is unchanged.
        loadedImg = null;
        setZhuancheOrder(zhuancheOrder);
        return view;
    }

    /** The cancel button: the host's cancel. */
    protected void cancelOrder() {
        if (bridge != null) {
            bridge.cancelOrder();
        }
    }

    /** The refresh button: the host recentres the map. */
    protected void locRefresh() {
        if (bridge != null) {
            bridge.locRefresh();
        }
    }

    /** The hint at status 30. */
    protected String arrivedHint() {
        return "已到达目的地";
    }

    /**
     * Hides the destination row.
     */
    public void SetHideEnd(boolean hideEnd) {
        // endCon is null before onCreateView; the stored flag is applied later by
        // setZhuancheOrder.
        this.hideEnd = hideEnd;
        if (endCon != null) {
            endCon.setVisibility(hideEnd ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Called for every order update, not just the first one.
     */
    public void setZhuancheOrder(ZhuancheOrder zhuancheOrder) {
        this.zhuancheOrder = zhuancheOrder;
        // A missing view means onCreateView hasn't run yet, but the order is still stored above. A
        // null order leaves the screen as it was.
        if (driverName == null || zhuancheOrder == null) return;

        driverName.setText(zhuancheOrder.driverNickName);
        // A star rating of 0 is shown as 5.0.
        driverStar.setText("" + (zhuancheOrder.getDriverStar() == 0 ? 5.0 : zhuancheOrder.getDriverStar()));
        carNumber.setText(zhuancheOrder.getCarNumber());
        // With no vehicleVo, carType keeps its earlier text. Each null part becomes empty, so
        // brand "A", model null and colour "C" give "A  C" with two spaces.
        if (zhuancheOrder.vehicleVo != null) {
            carType.setText((zhuancheOrder.vehicleVo.brand == null ? "" : zhuancheOrder.vehicleVo.brand) + " "
                    + (zhuancheOrder.vehicleVo.model == null ? "" : zhuancheOrder.vehicleVo.model) + " "
                    + (zhuancheOrder.vehicleVo.vehicleColor == null ? "" : zhuancheOrder.vehicleVo.vehicleColor));
        }
        startPlace.setText(zhuancheOrder.getStartAddr());
        endPlace.setText(zhuancheOrder.getEndAddr());
        endCon.setVisibility(hideEnd ? View.GONE : View.VISIBLE);

        // Statuses not listed here, such as 35 or 40, fall through to the final hint.
        int status = zhuancheOrder.status;
        if (status == 10) {
            hintText.setText("司机已接单，正在赶来");
        } else if (status == 15) {
            hintText.setText("司机正在前往上车点");
        } else if (status == 20) {
            hintText.setText("司机已到达上车点，请尽快上车");
        } else if (status == 25) {
            hintText.setText("行程中，请系好安全带");
        } else if (status == 30) {
            hintText.setText(arrivedHint());
        } else if (status == 45) {
            hintText.setText("订单已取消");
        } else {
            hintText.setText("行程已结束");
        }
        // The passenger may cancel until the trip starts; the phone is offered until arrival.
        cancelOrder.setVisibility(status <= 20 ? View.VISIBLE : View.GONE);
        callPhone.setVisibility(status <= 30 ? View.VISIBLE : View.GONE);

        // The fee appears from status 30 upward, except for status 45, and only when orderFee is
        // present. For example, a totalFee of 12.5 is shown as ￥12.50.
        if (status >= 30 && status != 45 && zhuancheOrder.orderFee != null) {
            totalFee.setVisibility(View.VISIBLE);
            totalFee.setText("￥" + new DecimalFormat("0.00").format(zhuancheOrder.orderFee.totalFee));
        } else {
            totalFee.setVisibility(View.GONE);
        }

        // The photo is loaded again only when its path changes.
        if (StringUtils.isNotBlank(zhuancheOrder.getDriverPhoto())
                && !TextUtils.equals(loadedImg, zhuancheOrder.getDriverPhoto())) {
            // The photo is cropped to a circle, shows a placeholder while loading, and is kept in
            // Glide's disk cache.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .transform(new GlideCircleTransform())
                    .placeholder(R.mipmap.ic_zhuanche_driver_photo_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this)
                    .load(Config.IMG_SERVER + zhuancheOrder.getDriverPhoto())
                    .apply(options)
                    .into(driverPhoto);
            // A blank photo path never reaches this line, so the earlier image and loadedImg stay
            // as they were.
            loadedImg = zhuancheOrder.getDriverPhoto();
        }
    }
}
