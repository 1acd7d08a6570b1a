/*
 * Declares the MVP contract for editing a passenger's profile: the Model loads passenger info,
 * fetches a QiNiuYun token and uploads a head photo File, each as an Observable. The Presenter
 * mirrors those three calls, and the View gets a callback for each.
 */
package com.evterel.personal.contract;

import com.evterel.common.entity.PassengerInfoResult;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.personal.entity.QiNiuYunTokenResult;

import java.io.File;

import rx.Observable;

public interface UploadPassengerInfoContract {

    interface Model {
        Observable<PassengerInfoResult> getPassengerInfo(long passengerId);

        Observable<QiNiuYunTokenResult> getQiNiuToken();

        /**
         * The flag is passed through unchanged, and the Observable<Object> result carries no typed
         * payload.
         */
        Observable<Object> uploadHeadPhoto(File file, int flag, long passengerId);
    }

    interface View {
        RxManager getRxManager();
        void showPassengerInfo(PassengerInfoResult passengerInfoResult);
        void getTokenSuccess(QiNiuYunTokenResult qiNiuYunTokenResult);
        /**
         * Takes no argument, so the View learns only that the upload finished, not anything it
         * returned.
         */
        void uploadHeadPhotoSuc();
    }

    interface Presenter {
        void getPassengerInfo(long passengerId);
        void getQiNiuToken();
        void uploadHeadPhoto(File file, int flag, long passengerId);
    }
}
