/*
 * Confirms a new special-car order when the chosen start point is far from the passenger's last
 * known position. The dialog holds the order values fixed when the bridge built it. The error
 * button goes back through the toolbar's left icon, and the success button places the order
 * through the activity's presenter. Either click also dismisses the sheet.
 */
package com.quanora.zhuanche.mvp;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evterel.component.widget.DistanceBottomSheetDialog;
import com.quanora.zhuanche.R;

class DistanceConfirmDialog extends DistanceBottomSheetDialog {
   final ZhuancheFragmentBridge bridge;
   final long bookTime;
   final double budgetFee;
   final long businessId;
   final long companyId;
   final long modelId;
   final long passengerId;
   final String passengerName;
   final String passengerPhone;
   final String routeJson;

   /**
    * The parameter order puts routeJson before passengerPhone, and createOrderAction passes its
    * values in exactly that order, so callers must keep it.
    */
   DistanceConfirmDialog(ZhuancheFragmentBridge bridge, Context context, View view, long bookTime, double budgetFee, long businessId, long companyId, long modelId, long passengerId, String passengerName, String routeJson, String passengerPhone) {
      super(context, view);
      this.bridge = bridge;
      this.bookTime = bookTime;
      this.budgetFee = budgetFee;
      this.businessId = businessId;
      this.companyId = companyId;
      this.modelId = modelId;
      this.passengerId = passengerId;
      this.passengerName = passengerName;
      this.routeJson = routeJson;
      this.passengerPhone = passengerPhone;
   }

   public void initLayout(View view) {
      TextView errorView = view.findViewById(R.id.dialog_distance_error);
      TextView successView = view.findViewById(R.id.dialog_distance_success);
      errorView.setOnClickListener((v) -> {
         // Clicking the toolbar's left icon is how the dialog leaves the order screen without
         // placing the order.
         this.bridge.activity.toolbar.leftIcon.callOnClick();
         this.dismiss();
      });
      successView.setOnClickListener((v) -> {
         // couponId, couponFee, prepayment, time and distance are read from the activity at click
         // time, not stored in the dialog, so they reflect any change made while the sheet was
         // open.
         this.bridge.activity.presenter.createOrder(this.bookTime, this.budgetFee, this.businessId, this.companyId, this.bridge.activity.couponId, this.bridge.activity.couponFee, this.modelId, this.passengerId, this.passengerName, this.routeJson, this.passengerPhone, this.bridge.activity.budgetBean.prepayment, this.bridge.activity.time, this.bridge.activity.distance);
         this.dismiss();
      });
   }
}
