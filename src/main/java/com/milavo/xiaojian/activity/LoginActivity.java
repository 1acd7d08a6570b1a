/*
 * Supplies the login layout to the base activity and turns swipe off; it looks up no views and
 * sets no listeners.
 */
package com.milavo.xiaojian.activity;

import android.os.Bundle;

import com.evterel.component.base.RxBaseActivity;
import com.milavo.xiaojian.R;

public class LoginActivity extends RxBaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
