/*
 * Defines the splash screen's MVP roles. The View supplies an RxManager, finishing and the
 * permission request. The Presenter runs location, the update check, navigation and company
 * loading. The Model returns company info as an Observable.
 */
package com.evterel.common.mvp.splash;

import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.rxmvp.RxManager;

import rx.Observable;

public interface SplashContract {
    interface View {
        RxManager getRxManager();

        void actFinish();

        void checkPermission();
    }

    interface Presenter {
        void startLoc();

        void checkUpdate();

        void goHomeActivity();

        void loadCompany(double lat, double lng, String adCode, String cityCode);
    }

    interface Model {
        Observable<CompanyInfo> loadCompanyInfo(double lat, double lng, String adCode, String cityCode);
    }
}
