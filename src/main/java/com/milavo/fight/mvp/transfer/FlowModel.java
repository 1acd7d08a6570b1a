/*
 * Wraps three server requests for the order screen as RxJava Observables, all on Config.HOST.
 * Order details and driver info go through FightService, and the driver's location goes through
 * CommonService.
 */
package com.milavo.fight.mvp.transfer;

import com.evterel.common.CommonService;
import com.evterel.common.entity.DriverInfo;
import com.evterel.common.entity.DriverLoc;
import com.evterel.component.Config;
import com.evterel.component.entity.PincheOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.milavo.fight.FightService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FlowModel implements FlowContract.Model {
    @Override
    public Observable<PincheOrder> getPincheOrder(long orderId) {
        // Every method uses the same chain: createApi is invoked on each call, HttpResultFunc2
        // maps the response, the request runs on the IO scheduler and results arrive on the
        // Android main thread, so subscribers can update views directly.
        return ApiManager.getInstance().createApi(Config.HOST, FightService.class)
                .getOrderInfo(orderId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<DriverInfo> queryDriver(long driverId) {
        return ApiManager.getInstance().createApi(Config.HOST, FightService.class)
                .getDriverInfo(driverId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<DriverLoc> getDriverLoc(long driverId, String orderType, long companyId) {
        // orderType and companyId are passed to the service unchanged.
        return ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getDriverLoc(driverId, orderType, companyId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
