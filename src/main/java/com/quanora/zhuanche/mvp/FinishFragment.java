/*
 * Shows a finished order's driver, route and fees, with a pay button. The order can arrive through
 * setZhuancheOrder before or after the view exists: it is always stored, drawn at once if the
 * fragment is added, and drawn again from onViewCreated. Tapping pay asks the bridge to show its
 * dialog, and tapping the amount opens the fee detail screen for this order.
 */
package com.quanora.zhuanche.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.component.Config;
import com.evterel.component.entity.ZhuancheOrder;
import com.evterel.component.utils.GlideCircleTransform;
import com.evterel.component.utils.StringUtils;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.activity.FeeDetailActivity;

import java.text.DecimalFormat;

public class FinishFragment extends Fragment implements View.OnClickListener {


  private ImageView payBottomDialogIvAvatar;
  private TextView payBottomDialogTvName;
  private TextView payBottomDialogTvNumber;
  private TextView payBottomDialogTvStar;
  private TextView startPlace;
  private TextView endPlace;
  private TextView coupon;
  private TextView money;
  private TextView payTv;

  private ZhuancheOrder zhuancheOrder;
  private ActFragmentBridge bridge;
  /**
   * Driver photo path last passed to Glide; setData uses it to skip loading the same photo again.
   */
  private String loadedImg;

  public void setBridge(ActFragmentBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_finish, container, false);
    // Cleared so that the first setData on this new view loads the photo into the new ImageView,
    // even when the path has not changed.
    loadedImg = null;
    payBottomDialogIvAvatar = view.findViewById(R.id.pay_bottom_dialog_iv_avatar);
    payBottomDialogTvName = view.findViewById(R.id.pay_bottom_dialog_tv_name);
    payBottomDialogTvNumber = view.findViewById(R.id.pay_bottom_dialog_tv_number);
    payBottomDialogTvStar = view.findViewById(R.id.pay_bottom_dialog_tv_star);
    startPlace = view.findViewById(R.id.start_place);
    endPlace = view.findViewById(R.id.end_place);
    money = view.findViewById(R.id.money);
    payTv = view.findViewById(R.id.pay_tv);
    coupon = view.findViewById(R.id.coupon);

    payTv.setOnClickListener(this);
    money.setOnClickListener(this);

    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (zhuancheOrder != null) {
      setData(zhuancheOrder);
    }
  }

  public void setZhuancheOrder(ZhuancheOrder zhuancheOrder) {
    this.zhuancheOrder = zhuancheOrder;
    // Before the fragment is added, the order is only stored, and onViewCreated draws it later.
    if (isAdded()) {
      setData(zhuancheOrder);
    }
  }

  private void setData(ZhuancheOrder zhuancheOrder) {
    payBottomDialogTvName.setText(zhuancheOrder.driverNickName);
    // A star rating of 0 is shown as 5.0.
    payBottomDialogTvStar.setText(
      "" + (zhuancheOrder.getDriverStar() == 0 ?
        5.0 : zhuancheOrder.getDriverStar()));
    payBottomDialogTvNumber.setText(zhuancheOrder.getCarNumber());
    if (StringUtils.isNotBlank(zhuancheOrder.getDriverPhoto())) {
      // The photo loads only when its path is non-blank and differs from the last one loaded. It
      // is fetched from Config.IMG_SERVER plus the path, center-cropped to a circle, shows a
      // placeholder while loading, and keeps all variants in Glide's disk cache.
      if (!TextUtils.equals(loadedImg, zhuancheOrder.getDriverPhoto())) {
        RequestOptions options = new RequestOptions()
          .centerCrop()
          .transform(new GlideCircleTransform())
          .placeholder(R.mipmap.ic_zhuanche_driver_photo_image)
          .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
          .load(Config.IMG_SERVER + zhuancheOrder.getDriverPhoto())
          .apply(options)
          .into(payBottomDialogIvAvatar);
        loadedImg = zhuancheOrder.getDriverPhoto();
      }
    }
    // When orderFee is null, the amount, coupon and pay labels keep whatever text they already
    // had.
    if (zhuancheOrder.orderFee != null) {
      DecimalFormat decimalFormat = new DecimalFormat("0.00");
      money.setText("￥" + decimalFormat.format(zhuancheOrder.orderFee.totalFee));
      // A couponFee of 0 reads as no coupon used and is shown in grey. Otherwise it appears as a
      // negative amount in orange, for example 3 gives -￥3.00.
      if (zhuancheOrder.orderFee.couponFee == 0) {
        coupon.setText("未使用优惠券");
        coupon.setTextColor(ContextCompat.getColor(getContext(), R.color.colorSub));
      } else {
        coupon.setText("-￥" + decimalFormat.format(zhuancheOrder.orderFee.couponFee));
        coupon.setTextColor(ContextCompat.getColor(getContext(), R.color.color_orange));
      }
      // The pay button shows the shouldPay amount, for example 20.5 gives 去支付(￥20.50).
      payTv.setText("去支付(￥" + decimalFormat.format(zhuancheOrder.orderFee.shouldPay) + ")");
    }
    startPlace.setText(zhuancheOrder.getStartAddress());
    endPlace.setText(zhuancheOrder.getEndAddress());
  }

  @Override
  public void onClick(View v) {
    // This listener is attached only to pay_tv and money, so the else branch handles taps on the
    // amount.
    if (v.getId() == R.id.pay_tv) {
      if (bridge != null) {
        bridge.showDialog(getContext());
      }
    } else {
      if (zhuancheOrder != null) {
        // The detail screen gets isFinish set to true, plus the order id and book time, instead of
        // a fee breakdown as on the create screen.
        Intent intent = new Intent(getContext(), FeeDetailActivity.class);
        intent.putExtra("isFinish",true);
        intent.putExtra("orderId",zhuancheOrder.orderId);
        intent.putExtra("bookTime",zhuancheOrder.bookTime);
        startActivity(intent);
      }
    }
  }
}
