/*
 * Drives the splash flow for the view. checkUpdate waits for an UpdateHelper callback, and either
 * callback calls startLoc. startLoc starts the app's location service, then opens
 * HomeFirstActivity and asks the view to finish. Separately, loadCompany asks the model for
 * company info and saves the result as JSON under "SP_COMPANY_INFO" through XApp's preferences
 * editor.
 */
package com.evterel.common.mvp.splash;

import android.content.Context;
import android.content.Intent;

import com.evterel.common.mvp.home.HomeFirstActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.update.UpdateHelper;
import com.google.gson.Gson;

import rx.Observable;
import rx.Subscription;

public class SplashPresenter implements SplashContract.Presenter {

    private Context context;

    private SplashContract.View view;
    private SplashContract.Model model;
    private Subscription subscription;

    public static final String GET_COMPANY_SUC = "com.evterel.common.GET_COMPANY_SUC";

    public SplashPresenter(Context context, SplashContract.View view) {
        this.view = view;
        this.context = context;
        model = new SplashModel(context);
    }

    @Override
    public void startLoc() {
        XApp.getInstance().startLocService();
        goHomeActivity();
    }

    @Override
    public void loadCompany(double lat, double lng, String adCode, String cityCode) {
        Observable<CompanyInfo> observable = model.loadCompanyInfo(lat, lng, adCode, cityCode);
        // A null Observable means the model threw while building the request, so nothing is
        // fetched or stored for this location.
        if (observable == null) {
            return;
        }
        // The subscription is handed to the view's RxManager to hold rather than kept in this
        // presenter.
        view.getRxManager().add(observable.subscribe(new MySubscriber<CompanyInfo>(context, false, false,
                companyInfo -> XApp.getEditor().putString("SP_COMPANY_INFO", new Gson().toJson(companyInfo)).apply())));
    }

    @Override
    public void checkUpdate() {
        new UpdateHelper(context, new UpdateHelper.OnNextListener() {
            @Override
            public void onNext() {//检测完毕
                // Both outcomes of the update check lead to the same next step, so the home screen
                // opens whether or not a new version was found.
                startLoc();
            }

            @Override
            public void onNoVersion() {
                startLoc();
            }
        });
    }

    @Override
    public void goHomeActivity() {
        context.startActivity(new Intent(context, HomeFirstActivity.class));
        view.actFinish();
    }

}
