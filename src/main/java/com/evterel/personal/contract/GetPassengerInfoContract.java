/*
 * Declares the MVP contract for the passenger profile screen: the Model loads passenger info and
 * the unread message count as Observables, and the Presenter drives both calls into the View.
 */
package com.evterel.personal.contract;

import com.evterel.common.entity.PassengerInfoResult;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.personal.entity.NoticeNumberResult;

import rx.Observable;

public interface GetPassengerInfoContract {

    interface Model {
        Observable<PassengerInfoResult> getPassengerInfo(long passengerId);

        Observable<NoticeNumberResult> unreadMsgNum();
    }

    interface View {
        RxManager getRxManager();
        void showPassengerInfo(PassengerInfoResult passengerInfoResult);
        /**
         * Receives a plain int, while the Model emits a NoticeNumberResult, so the count has to be
         * taken out of its data field before this is called.
         */
        void showMsgNum(int number);
    }

    interface Presenter {
        void getPassengerInfo(long passengerId);
        void unreadMsgNum();
    }
}
