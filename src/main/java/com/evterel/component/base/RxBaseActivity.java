package com.evterel.component.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.PermissionUtil;

/**
 * Base of the screens: sets the layout (unless getLayoutId() is 0, when the screen sets its own),
 * then initToolBar(), then initViews(). Subscriptions added to mRxManager end with the screen.
 */
public abstract class RxBaseActivity extends AppCompatActivity {

    protected RxManager mRxManager;

    private PermissionUtil.PermissionCallBack permissionCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRxManager = new RxManager();
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initToolBar();
        initViews(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    public abstract boolean isEnableSwipe();

    public void initToolBar() {
    }

    public void againGetCompanyInfo() {
    }

    public void initRecyclerView() {
    }

    public void loadData() {
    }

    /**
     * Calls back onGranted at once when all perms are held; otherwise showRationale when the user
     * refused before, or asks for them and answers through onRequestPermissionsResult.
     */
    public void requestPermission(PermissionUtil.PermissionCallBack callBack, int requestCode, String... perms) {
        permissionCallBack = callBack;
        if (PermissionUtil.hasPermissions(this, perms)) {
            callBack.onGranted(requestCode);
            return;
        }
        for (String perm : perms) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                callBack.showRationale(perms, requestCode);
                return;
            }
        }
        ActivityCompat.requestPermissions(this, perms, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionCallBack == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            permissionCallBack.onGranted(requestCode);
        } else {
            permissionCallBack.onDenied(requestCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRxManager.clear();
    }
}
