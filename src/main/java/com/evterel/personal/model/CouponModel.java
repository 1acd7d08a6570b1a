/*
 * Supplies the coupon list request for the coupon screen. It builds a PersenalService for
 * Config.HOST, sends the paging and status arguments, keeps only responses that pass
 * HttpResultFunc3, and moves the network work off the main thread.
 */
package com.evterel.personal.model;

import android.content.Context;

import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc3;
import com.evterel.component.result.EmResult2;
import com.evterel.personal.PersenalService;
import com.evterel.personal.contract.CouponContract;
import com.evterel.personal.entity.CouonListBean;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CouponModel implements CouponContract.Model {

    /**
     * Kept from the constructor; couponList never reads it.
     */
    private Context context;

    public CouponModel(Context context) {
        this.context = context;
    }

    @Override
    public Observable<EmResult2<List<CouonListBean>>> couponList(long passengerId, int page, int rows,String status) {
        // The service is built again on every call rather than cached in a field.
        PersenalService service = ApiManager.getInstance().createApi(Config.HOST, PersenalService.class);
        // filter drops any response that HttpResultFunc3 rejects, so the subscriber sees no item
        // for it. The request runs on the io scheduler, and the result is delivered on the Android
        // main thread for the View.
        return service.couponList(passengerId, page, rows,status)
                .filter(new HttpResultFunc3<List<CouonListBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
