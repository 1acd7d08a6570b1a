/*
 * Fetches the passenger profile and the unread message count for the profile screen. Each call
 * builds its service from ApiManager for Config.HOST, runs on the io scheduler and delivers on the
 * Android main thread. Passenger info is mapped through HttpResultFunc2, while the count is
 * returned as the service gives it.
 */
package com.evterel.personal.model;

import android.content.Context;

import com.evterel.common.CommonService;
import com.evterel.common.entity.PassengerInfoResult;
import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.personal.PersenalService;
import com.evterel.personal.contract.GetPassengerInfoContract;
import com.evterel.personal.entity.NoticeNumberResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetPassengerModel implements GetPassengerInfoContract.Model {

    private Context context;

    public GetPassengerModel(Context mContext) {
        this.context = mContext;
    }

    /**
     * Passenger info comes from CommonService, not PersenalService. map runs each response through
     * HttpResultFunc2 to produce the PassengerInfoResult the subscriber gets.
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
     * Takes no passenger id, and neither map nor filter is applied, so the NoticeNumberResult
     * reaches the subscriber unchanged.
     */
    @Override
    public Observable<NoticeNumberResult> unreadMsgNum() {
        PersenalService service = ApiManager.getInstance().createApi(Config.HOST, PersenalService.class);
        return service.unreadMsgNum()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
