/*
 * Activity with no content of its own: onCreate only calls super, getLayoutId returns 0, initViews
 * does nothing and isEnableSwipe returns false.
 */
package com.milavo.xiaojian.courieractivity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evterel.component.base.RxBaseActivity;

public class CourierRealNameActivity extends RxBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }
}
