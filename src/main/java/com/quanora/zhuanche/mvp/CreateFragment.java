/*
 * Drives the order-creation screen. setZcBusiness supplies a business whose vehicle models fill a
 * pager, and each model that gets selected triggers a price query through the ActFragmentBridge.
 * Price results come in through setBudgetBean, which fills the estimate and coupon lines, and
 * setUserPhone replaces the passenger. Setters may run before the view exists: they store the
 * value and treat a null locRefresh as the sign that views are not bound yet, and onCreateView
 * replays setZcBusiness at its end. Confirming the order hands the chosen time, the estimated fee,
 * the model ids and the passenger to the bridge.
 */
package com.quanora.zhuanche.mvp;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.brarotia.hf.securitycenter.dialog.MainDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.ButtonUtils;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.PermissionUtil;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.MultiStateView;
import com.evterel.component.widget.TimePickerDialog;
import com.evterel.component.widget.TypeViewPager;
import com.evterel.component.widget.transformer.ScaleInTransformer;
import com.quanora.zhuanche.R;
import com.quanora.zhuanche.activity.FeeDetailActivity;
import com.quanora.zhuanche.adapter.ZCAdapter;
import com.quanora.zhuanche.entity.BudgetBean;
import com.quanora.zhuanche.entity.VehicleModel;
import com.quanora.zhuanche.entity.ZcBusiness;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CreateFragment extends Fragment {

  TypeViewPager vpCar;
  Button order_ensure;

  TextView coupon_txt, total_money, car_type, change_passenger, order_time,hint_text;
  View time_line;
  MultiStateView price_state;
  ImageButton locRefresh;
  MultiStateView state_view;

  /**
   * Business whose models fill the pager. The page listener also reads it to turn a page index
   * into a model.
   */
  public ZcBusiness zcBusiness;

  /**
   * Passenger picked through setUserPhone; when this is null, the order uses the stored passenger
   * name and phone instead.
   */
  PhoneUtil.UserPhone userPhone;
  /**
   * Model that is currently shown and priced. setZcBusiness, the adapter's image callback and page
   * selection all change it.
   */
  VehicleModel vehicleModel;
  /**
   * Latest price estimate. Order confirmation, the fee detail view and the coupon picker all need
   * it to be non-null.
   */
  BudgetBean budgetBean;
  ActFragmentBridge bridge;
  ZCAdapter zcAdapter;

  public void setZcBusiness(ZcBusiness zcBusiness) {
    this.zcBusiness = zcBusiness;
    // A missing or empty model list stops here with a message; the business is already stored, but
    // the pager and the current model stay as they were.
    if (zcBusiness.businessVehicleModelVos==null||zcBusiness.businessVehicleModelVos.size()==0){
      ToastUtil.showMessage(getActivity(),"车型为空，无法继续");
      return;
    }
    // Views are not bound yet; onCreateView calls this method again with the stored business once
    // they are.
    if (locRefresh==null)return;
    vpCar.setPageMargin(0);
    vpCar.setOffscreenPageLimit(3);
    // The adapter is built once and reused, and later calls only replace its list. Tapping a model
    // image selects that model and queries its price again.
    if (zcAdapter==null){
      zcAdapter  = new ZCAdapter(this);
      zcAdapter.setImgSelectInterface(vehicleModel->{
        this.vehicleModel = vehicleModel;
        queryPrice();
      });
      vpCar.setAdapter(zcAdapter);
    }
    // The adapter receives its own copy of the model list in the same order, so a page position
    // still matches an index in businessVehicleModelVos.
    List<VehicleModel> vehicleModels = new ArrayList<>();
    vehicleModels.addAll(zcBusiness.businessVehicleModelVos);
    zcAdapter.setmList(vehicleModels);
    ScaleInTransformer transformer = new ScaleInTransformer();
    vpCar.setPageTransformer(true, transformer);
    vpCar.addOnPageChangeListener(pageChangeListener);
    vpCar.setCurrentItem(0, false);
    // The first model is selected and priced at once instead of waiting for a page change.
    vehicleModel = zcBusiness.businessVehicleModelVos.get(0);
    queryPrice();
    if (order_time!=null){
      // Only a business whose isBook equals 1 shows the booking-time row and its divider.
      if (zcBusiness.getIsBook()==1){
        order_time.setVisibility(View.VISIBLE);
        time_line.setVisibility(View.VISIBLE);
      }else {
        order_time.setVisibility(View.GONE);
        time_line.setVisibility(View.GONE);
      }
    }
  }
  /**
   * Shows the current model's name and remark, puts the price area into the loading state until
   * setBudgetBean switches it to content, and asks the bridge for a price using the model's
   * business, company and model ids. It needs vehicleModel and bridge to be set and views to be
   * bound.
   */
  public void queryPrice(){
    car_type.setText(vehicleModel.modelName);
    hint_text.setText(vehicleModel.vehicleRemark);
    price_state.setStatus(MultiStateView.STATUS_LOADING);
    bridge.queryPrice(vehicleModel.businessId,vehicleModel.companyId,vehicleModel.modelId);
  }

  public void setBridge(ActFragmentBridge bridge) {
    this.bridge = bridge;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragemnt_zhuanche_create, container, false);
    locRefresh = view.findViewById(R.id.loc_refresh);
    order_ensure = view.findViewById(R.id.order_ensure);
    coupon_txt = view.findViewById(R.id.coupon_txt);
    total_money = view.findViewById(R.id.total_money);
    price_state = view.findViewById(R.id.price_state);
    state_view = view.findViewById(R.id.state_view);

    state_view.setVisibility(View.VISIBLE);

    vpCar = view.findViewById(R.id.vpCar);
    price_state = view.findViewById(R.id.price_state);
    hint_text = view.findViewById(R.id.hint_text);
    car_type = view.findViewById(R.id.car_type);
    change_passenger = view.findViewById(R.id.change_passenger);
    order_time = view.findViewById(R.id.order_time);
    time_line = view.findViewById(R.id.time_line);

    locRefresh.setOnClickListener(v -> {
      if (bridge != null) {
        bridge.locRefresh();
      }
    });

    // The fee breakdown needs both a budget and its feeDetail. It opens the detail screen with
    // isFinish set to false and the breakdown passed as data.
    total_money.setOnClickListener(v -> {
      if (budgetBean != null && budgetBean.feeDetail != null) {
        Intent intent = new Intent(getContext(), FeeDetailActivity.class);
        intent.putExtra("data", budgetBean.feeDetail);
        intent.putExtra("isFinish",false);
        startActivity(intent);
      }else {
        ToastUtil.showMessage(getContext(),"数据发生错误,请稍候再试");
      }
    });

    order_ensure.setOnClickListener(v -> {
      // Taps that ButtonUtils reports as a repeat within the 3000 window are dropped here.
      if (ButtonUtils.isFastDoubleClick(R.id.order_ensure,3000)){
        return;
      }
      if (bridge != null) {
        // If no booking time was picked, the time of the first confirm tap is stored in seconds,
        // for example 123456789 ms becomes 123456. Later taps reuse that value, because the field
        // is no longer 0.
        if (createOrderTime == 0) {
          createOrderTime = System.currentTimeMillis() / 1000;
        }
        if (budgetBean==null){
          ToastUtil.showMessage(getActivity(),"价格预估失败，无法进行下一步");
          return;
        }
        if (vehicleModel==null){
          ToastUtil.showMessage(getActivity(),"车型为空，无法下单");
          return;
        }
        String userName;
        String userPhone;
        // A contact picked through setUserPhone takes priority; otherwise the stored passenger
        // name and phone are used, each defaulting to an empty string.
        if (this.userPhone == null) {
          userName = XApp.getMyPreferences().getString("passenger_name","");
          userPhone = XApp.getMyPreferences().getString("passenger_phone", "");
        } else {
          userName = this.userPhone.name;
          userPhone = this.userPhone.phoneNo;
        }
        bridge.createOrder(createOrderTime,budgetBean.budgetFee,vehicleModel.businessId,vehicleModel.companyId,vehicleModel.modelId,userName,userPhone);
      }
    });

    // Cancelling the picker leaves createOrderTime unchanged, while confirming overwrites it with
    // the picked time, so a picked time takes priority over the confirm-tap fallback.
    order_time.setOnClickListener(v -> {
      TimePickerDialog.Builder builder = new TimePickerDialog.Builder(getActivity());
      builder.setTitle("请选择时间");
      builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });

      builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          long calendar = builder.getTime();
          dialog.dismiss();
          // booking time is sent in seconds
          createOrderTime = calendar / 1000;
        }
      });

      builder.create().show();
    });

    change_passenger.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        requestPermisson();
      }
    });

    // The coupon picker opens only after a price estimate exists, and it is started for a result
    // with request code 1011.
    coupon_txt.setOnClickListener(v -> {
      if (budgetBean != null) {
        ARouter.getInstance()
          .build("/personal/SelectCouponActivity")
          .withString("serviceType", "special")
          .navigation(getActivity(), 1011);
      }
    });
    // Opens the safety-center dialog with the passenger id, the app configuration, the stored key
    // and token, the stored passenger phone and name, and the last known location.
    view.findViewById(R.id.sec_center).setOnClickListener(v -> {
      String aesKey = XApp.getMyPreferences().getString("aes_password", "aaaaaaaaaaaaaaaa");
      String token = XApp.getMyPreferences().getString("sp_token", "");
      MainDialog mainDialog =
        new MainDialog(getActivity(), EmUtil.getPasId(), Config.APP_KEY, aesKey, token, 0, null, XApp.getMyPreferences().getString("passenger_phone", ""), EmUtil.getLastLoc().address, EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude, Config.QQ_APP_ID, Config.WX_APP_ID, XApp.getMyPreferences().getString("passenger_name", ""), Config.HOST, Config.H5_HOST);

      mainDialog.show();
    });
    // Replays the business stored by an earlier setZcBusiness call, which wires the pager and
    // prices the first model. That business must already be set, because the method reads its
    // model list.
    setZcBusiness(zcBusiness);
    return view;
  }

  /**
   * Asks the host, which must be an RxBaseActivity, for contacts permission with request code
   * 1013. If granted, it opens the contact picker with the same code; if denied, it shows a
   * message; in the rationale case, it requests the permission again directly.
   */
  public void requestPermisson() {
    PermissionUtil.PermissionCallBack callBack = new PermissionUtil.PermissionCallBack() {
      @Override
      public void onGranted(int requestCode) {
        PhoneUtil.getContacts(getActivity(), requestCode);
      }

      @Override
      public void onDenied(int requestCode) {
        ToastUtil.showMessage(getActivity(), "未能获得权限");
      }

      @Override
      public void showRationale(String[] strings, int requestCode) {
        ActivityCompat.requestPermissions(getActivity(), strings, requestCode);
      }
    };

    ((RxBaseActivity) getActivity())
      .requestPermission(callBack, 1013, Manifest.permission.READ_CONTACTS);
  }

  /**
   * The passenger is stored even while views are unbound, but the label changes only when views
   * exist and the passenger is non-null.
   */
  public void setUserPhone(PhoneUtil.UserPhone userPhone) {
    this.userPhone = userPhone;
    if (change_passenger==null)return;
    if (userPhone!=null){
      change_passenger.setText(userPhone.name);
    }
  }

  /**
   * Stores the estimate; when views are bound, it ends the loading state and shows the fee and
   * coupon lines. In that case the budget must be non-null, because its fee is read directly.
   */
  public void setBudgetBean(BudgetBean budgetBean) {
    this.budgetBean = budgetBean;
    if (locRefresh==null)return;
    price_state.setStatus(MultiStateView.STATUS_CONTENT);
    setMoney(budgetBean.budgetFee);
    setCoupon();
  }

  private void setCoupon() {
    if (budgetBean == null) return;
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    // A couponId of 0 means no coupon applies and shows a grey notice. Otherwise the discount is
    // shown in orange, for example a couponFee of 5 gives 已优惠5.00元.
    if (budgetBean.couponId == 0) {
      coupon_txt.setText("暂无优惠券可用");
      coupon_txt.setTextColor(ContextCompat.getColor(getContext(), R.color.colorSub));
    } else {
      coupon_txt.setText("已优惠" + decimalFormat.format(budgetBean.couponFee) + "元");
      coupon_txt.setTextColor(ContextCompat.getColor(getContext(), R.color.color_orange));
    }
  }

  /**
   * Booking time in seconds that is sent with createOrder; a value of 0 means no time has been
   * picked yet.
   */
  long createOrderTime;
  public static final String TO_COUPON = "com.evterel.zhuanche.TO_COUPON";

  private void setMoney(double fee) {
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    // Only the number is coloured: the span starts after the two-character prefix and stops before
    // the final 元. For example, a fee of 12.5 gives 预计12.50元, which has length 8, so the span
    // covers indexes 2 to 7, that is 12.50.
    SpannableString spannableString = new SpannableString("预计" + decimalFormat.format(fee) + "元");
    spannableString.setSpan(
      new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorYellow)),
      2, spannableString.length() - 1,
      Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    total_money.setText(spannableString);
  }
  
  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      
    }

    @Override
    public void onPageSelected(int position) {
      // The page position indexes the business's own model list, which has the same order as the
      // adapter's copy.
      vehicleModel = zcBusiness.businessVehicleModelVos.get(position);
      queryPrice();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
  };
}
