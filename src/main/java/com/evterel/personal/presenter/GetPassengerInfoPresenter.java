/*
 * Backs the personal centre with two independent requests through GetPassengerModel. The profile
 * goes to showPassengerInfo, and the unread notice count from the reply's data goes to showMsgNum.
 * Both subscriptions are added to the view's RxManager, and either can arrive first.
 */
package com.evterel.personal.presenter;

import android.content.Context;

import com.evterel.common.entity.PassengerInfoResult;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.personal.contract.GetPassengerInfoContract;
import com.evterel.personal.model.GetPassengerModel;
import com.evterel.personal.entity.NoticeNumberResult;

/**
 * The personal centre's header: the passenger's profile and the number of unread notices.
 */
public class GetPassengerInfoPresenter implements GetPassengerInfoContract.Presenter {

    private Context context;
    private GetPassengerInfoContract.View view;
    private GetPassengerModel model;

    public GetPassengerInfoPresenter(Context context, GetPassengerInfoContract.View view) {
        this.context = context;
        this.view = view;
        model = new GetPassengerModel(context);
    }

    @Override
    public void getPassengerInfo(long passengerId) {
        // The whole profile reply is handed on, and the view keeps it for the rename entry.
        view.getRxManager().add(model.getPassengerInfo(passengerId).subscribe(new MySubscriber<>(context, false, true,
                (NoErrSubscriberListener<PassengerInfoResult>) view::showPassengerInfo)));
    }

    @Override
    public void unreadMsgNum() {
        // The reply is unwrapped, so the view gets only the number from data and never the
        // wrapper.
        view.getRxManager().add(model.unreadMsgNum().subscribe(new MySubscriber<>(context, false, false,
                (NoErrSubscriberListener<NoticeNumberResult>) result -> view.showMsgNum(result.data))));
    }
}
