/*
 * Declares the MVP contract for a paged coupon list: the Model fetches coupons as an RxJava
 * Observable, the View exposes its RxManager and shows the result, and the Presenter starts the
 * request.
 */
package com.evterel.personal.contract;

import com.evterel.component.result.EmResult2;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.personal.entity.CouonListBean;

import java.util.List;

import rx.Observable;

public interface CouponContract {
    interface Model {

        Observable<EmResult2<List<CouonListBean>>> couponList(long passengerId, int page, int rows, String status);
    }

    interface View {
        RxManager getRxManager();

        void showCouponList(EmResult2<List<CouonListBean>> emResult2);
    }

    interface Presenter {
        /**
         * Unlike Model.couponList, which takes the status String last, this takes a String named
         * start second, then page and rows.
         */
        void couponList(long passengerId, String start, int page, int rows);
    }
}
