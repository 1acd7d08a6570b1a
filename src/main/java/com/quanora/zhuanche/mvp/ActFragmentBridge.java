/*
 * Callbacks from the ride fragments to their host: location refresh, place choice, price query,
 * order cancel, pay dialog and order creation.
 */
package com.quanora.zhuanche.mvp;

import android.content.Context;

public interface ActFragmentBridge {
  void locRefresh();

  void toChosePlace(int type);

  void queryPrice(Long businessId, Long companyId, Long modelId);

  void cancelOrder();

  void showDialog(Context context);

  void createOrder(long startTime,double estimatedFee,long businessId,long companyId,long modelId,String name,String phone);
}
