/*
 * Fills the three RxBaseActivity hooks with fixed values: layout id 0, swipe disabled, and an
 * empty initViews.
 */
package com.milavo.fight;

import android.os.Bundle;

import com.evterel.component.base.RxBaseActivity;

public class MainActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle bundle) {

    }
}
