/*
 * Runs the splash screen. On start it checks six runtime permissions; if any is missing it
 * explains them and requests them, and then it hands off to the presenter. The presenter checks
 * for an update, starts the location service, opens the home screen and finishes this activity.
 * Between onStart and onStop the activity also receives location fixes and forwards each one to
 * the presenter, which fetches company info for that position. The presenter calls back through
 * the View interface for the RxManager, for finishing and for the permission request.
 */
package com.evterel.common.mvp.splash;

import android.Manifest;
import android.os.Bundle;
import android.view.WindowManager;

import com.evterel.common.R;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.loc.LocObserver;
import com.evterel.component.loc.LocReceiver;
import com.evterel.component.permission.RxPermissions;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.MsgDialog;

public class SplashActivity extends RxBaseActivity implements SplashContract.View, LocObserver {

    RxPermissions rxPermissions;
    SplashContract.Presenter presenter;

    @Override
    public RxManager getRxManager() {
        return mRxManager;
    }

    @Override
    public void actFinish() {
        finish();
    }

    @Override
    public boolean isEnableSwipe(){
        return false;
    }

    @Override
    public int getLayoutId() {
        // The window is made fullscreen here, as a side effect of supplying the layout id, so the
        // splash layout is drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_common_splash;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Both fields must be set before initData. It reads rxPermissions at once, and its goNext
        // path uses presenter.
        rxPermissions = new RxPermissions(this);
        presenter = new SplashPresenter(this, this);

        initData();
    }

    private void initData() {
        // go2Next is true when any one of the six permissions is not yet granted. Only when all
        // six are granted does the flow skip the dialog and go straight on.
        boolean go2Next = !rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE) ||
                !rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                !rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) ||
                !rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                !rxPermissions.isGranted(Manifest.permission.ACCESS_WIFI_STATE) ||
                !rxPermissions.isGranted(Manifest.permission.CHANGE_WIFI_STATE);
        if (go2Next) {
            // The explanation dialog cannot be cancelled, so the only way forward is its confirm
            // button, which starts the permission request.
            new MsgDialog.Builder(this)
                    .setTitle("权限说明")
                    .setMessage("app将获取以下权限:\n" +
                            "\t1.位置权限用于提供定位服务\n" +
                            "\t2.读取手机状态权限用于获取设备信息\n" +
                            "\t3.外部存储读写权限用于存储一些文件")
                    .setPositiveButton("确定", this::checkPermission)
                    .create()
                    .setCancelable(false)
                    .show();
        } else {
            goNext();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Because the observer is added here and removed in onStop, receiveLoc only fires while
        // the activity is started.
        LocReceiver.getInstance().addObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocReceiver.getInstance().deleteObserver(this);
    }

    @Override
    public void checkPermission() {
        // On a granted result the flow goes on to the update check. Otherwise a toast is shown and
        // the activity finishes, so the app cannot proceed without these permissions.
        rxPermissions
                .request(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE)
                .subscribe(granted -> {
                    if (granted) {
                        this.goNext();
                    } else {
                        ToastUtil.showMessage(this, "未能获得必要权限，即将退出");
                        finish();
                    }
                });
    }

    private void goNext() {
        presenter.checkUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void receiveLoc(EmLoc loc) {
        Log.e("SplashActivity", "loc.latitude===" + loc.latitude);
        Log.e("SplashActivity", "loc.longitude===" + loc.longitude);

        // Each fix starts a new company lookup. The presenter stores the result; nothing is
        // returned here.
        presenter.loadCompany(loc.latitude, loc.longitude, loc.adCode, loc.cityCode);
    }
}
