package com.quanora.zhuanche.mvp;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evterel.component.widget.DistanceBottomSheetDialog;
import com.quanora.zhuanche.R;

/**
 * Bottom sheet shown before ordering when the pickup point is over 200 from the last location. It
 * keeps the order arguments taken when it was built.
 */
class DistanceConfirmDialog extends DistanceBottomSheetDialog {
   final ZhuancheFragmentBridge this$1;
   final long val$bookTime;
   final double val$budgetFee;
   final long val$businessId;
   final long val$companyId;
   final long val$modelId;
   final long val$passengerId;
   final String val$passengerName;
   final String val$passengerPhone;
   final String val$routeJson;

   DistanceConfirmDialog(ZhuancheFragmentBridge bridge, Context context, View view, long bookTime, double budgetFee, long businessId, long companyId, long modelId, long passengerId, String passengerName, String routeJson, String passengerPhone) {
      super(context, view);
      this.this$1 = bridge;
      this.val$bookTime = bookTime;
      this.val$budgetFee = budgetFee;
      this.val$businessId = businessId;
      this.val$companyId = companyId;
      this.val$modelId = modelId;
      this.val$passengerId = passengerId;
      this.val$passengerName = passengerName;
      this.val$routeJson = routeJson;
      this.val$passengerPhone = passengerPhone;
   }

   public void initLayout(View view) {
      TextView errorView = (TextView)view.findViewById(R.id.dialog_distance_error);
      TextView successView = (TextView)view.findViewById(R.id.dialog_distance_success);
      errorView.setOnClickListener((v) -> {
         // Cancelling acts like pressing the toolbar's back icon, then closes the sheet.
         this.this$1.this$0.toolbar.leftIcon.callOnClick();
         this.dismiss();
      });
      successView.setOnClickListener((v) -> {
         // The coupon, prepayment, time and distance are read from the activity at click time, not
         // when the sheet was built.
         this.this$1.this$0.presenter.createOrder(this.val$bookTime, this.val$budgetFee, this.val$businessId, this.val$companyId, this.this$1.this$0.couponId, this.this$1.this$0.couponFee, this.val$modelId, this.val$passengerId, this.val$passengerName, this.val$routeJson, this.val$passengerPhone, this.this$1.this$0.budgetBean.prepayment, this.this$1.this$0.time, this.this$1.this$0.distance);
         this.dismiss();
      });
   }
}
