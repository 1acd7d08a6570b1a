/*
 * Asks CouponModel for one page of coupons and passes the reply to the view's showCouponList. The
 * subscription joins the view's RxManager, so it ends with the view's other requests.
 */
package com.evterel.personal.presenter;

import android.content.Context;

import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.result.EmResult2;
import com.evterel.personal.contract.CouponContract;
import com.evterel.personal.entity.CouonListBean;
import com.evterel.personal.model.CouponModel;

import java.util.List;

/**
 * One page of the passenger's coupons, those of one service type when start names one.
 */
public class CouponPresenter implements CouponContract.Presenter {

    private Context context;
    private CouponContract.View view;
    private CouponModel model;

    public CouponPresenter(Context context, CouponContract.View view) {
        this.context = context;
        this.view = view;
        model = new CouponModel(context);
    }

    @Override
    public void couponList(long passengerId, String start, int page, int rows) {
        // The model takes page and rows before the service type, the reverse of this method's
        // order, so start is moved to the end.
        view.getRxManager().add(model.couponList(passengerId, page, rows, start).subscribe(new MySubscriber<>(context, true, true,
                (NoErrSubscriberListener<EmResult2<List<CouonListBean>>>) view::showCouponList)));
    }
}
