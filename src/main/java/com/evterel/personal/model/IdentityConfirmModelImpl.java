/*
 * Carries out the identity-confirmation network calls: submitting name, ID number and two image
 * addresses, fetching a QiNiuYun upload token, loading passenger info and checking whether the
 * passenger is confirmed. Every method builds its service from ApiManager for Config.HOST, runs on
 * the io scheduler and delivers on the Android main thread.
 */
package com.evterel.personal.model;

import android.content.Context;

import com.evterel.common.CommonService;
import com.evterel.common.entity.PassengerInfoResult;
import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.utils.EmUtil;
import com.evterel.personal.PersenalService;
import com.evterel.personal.contract.IdentityConfirmContract;
import com.evterel.personal.entity.QiNiuYunTokenResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IdentityConfirmModelImpl implements IdentityConfirmContract.IdentityConfirmModel {

    /**
     * Stored by the constructor; none of the methods shown read it.
     */
    private Context context;

    public IdentityConfirmModelImpl(Context context) {
        this.context = context;
    }

    /**
     * All five arguments go to the service unchanged, with no result check, so any response body
     * reaches the subscriber as an Object.
     */
    @Override
    public Observable<Object> registration(long passengerId, String certifyName, String certifyNo, String frontAddress, String negativeAddress) {
        PersenalService service = ApiManager.getInstance().createApi(Config.HOST, PersenalService.class);
        return service.registration(passengerId, certifyName, certifyNo, frontAddress, negativeAddress)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the other calls, this filters with HttpResultFunc, so a response it rejects emits no
     * token to the subscriber.
     */
    @Override
    public Observable<QiNiuYunTokenResult> getQiNiuToken() {
        PersenalService service = ApiManager.getInstance().createApi(Config.HOST, PersenalService.class);

        return service.getQiNiuYunToken()
                .filter(new HttpResultFunc<QiNiuYunTokenResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same chain as GetPassengerModel.getPassengerInfo: CommonService, then map through
     * HttpResultFunc2.
     */
    @Override
    public Observable<PassengerInfoResult> getPassengerInfo(long passengerId) {
        CommonService commonService = ApiManager.getInstance().createApi(Config.HOST, CommonService.class);

        return commonService.getPassengerInfo(passengerId)
                .map(new HttpResultFunc2<PassengerInfoResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes no argument; the passenger id comes from EmUtil.getPasId(), so the check applies to
     * whatever id that returns at call time.
     */
    @Override
    public Observable<Object> isConfirmed() {
        PersenalService service = ApiManager.getInstance().createApi(Config.HOST, PersenalService.class);
        return service.isConfirmed(EmUtil.getPasId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
