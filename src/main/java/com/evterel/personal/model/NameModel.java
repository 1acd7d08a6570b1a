/*
 * Submits a passenger name change through PersenalService, mapping the response through
 * HttpResultFunc2, on the io scheduler with delivery on the Android main thread.
 */
package com.evterel.personal.model;

import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.personal.PersenalService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NameModel {

    /**
     * flag, passengerId and userName go to changeName unchanged; the class holds no state, so any
     * instance can send it.
     */
    public Observable<Object> updateName(int flag, long passengerId, String userName) {
        PersenalService service = ApiManager.getInstance().createApi(Config.HOST, PersenalService.class);

        return service.changeName(flag, passengerId, userName)
                .map(new HttpResultFunc2<Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
