package com.evterel.personal.contract;

import com.evterel.common.entity.PassengerInfoResult;
import com.evterel.personal.entity.QiNiuYunTokenResult;

import rx.Observable;

public interface IdentityConfirmContract {

    interface IdentityConfirmModel {

        /**
         * Sends the real-name data: name, ID number and the stored paths of both ID photos.
         */
        Observable<Object> registration(long passengerId, String certifyName, String certifyNo, String frontAddress, String negativeAddress);

        Observable<QiNiuYunTokenResult> getQiNiuToken();

        Observable<PassengerInfoResult> getPassengerInfo(long passengerId);

        Observable<Object> isConfirmed();
    }
}
