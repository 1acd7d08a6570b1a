/*
 * Hosts the courier's two bottom-navigation tabs, swapping CourierFirstFragment and
 * CourierOrderFragment in the lay_act_main container. fragments holds them in tab order, index 0
 * and 1, and lastfragment records which one is showing. The first fragment is committed when the
 * activity starts. Later tab taps call switchFragment only when the index changes, then update
 * lastfragment.
 */
package com.milavo.xiaojian.courieractivity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.evterel.component.base.RxBaseActivity;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.courierfragment.CourierFirstFragment;
import com.milavo.xiaojian.courierfragment.CourierOrderFragment;

public class CourierMainActivity extends RxBaseActivity {

    private BottomNavigationView bottomNavigationView;

    private CourierFirstFragment fFirst;
    private CourierOrderFragment fOrder;

    private Fragment[] fragments;
    /**
     * Index into fragments of the fragment now in the container. It starts at 0 to match the first
     * fragment placed by initFragment.
     */
    private int lastfragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_courier_main;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bnv_act_main_bottom);

        initFragment();
    }

    private void initFragment() {
        fFirst = CourierFirstFragment.newInstance();
        fOrder = CourierOrderFragment.newInstance();
        fragments = new Fragment[]{fFirst, fOrder};
        lastfragment = 0;
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.lay_act_main, fFirst)
                .show(fFirst)
                .commit();

        // The listener is set only after the first fragment is committed and lastfragment is 0, so
        // the first tap compares against the right index.
        bottomNavigationView.setOnNavigationItemSelectedListener(changeFragment);
    }

    /**
     * The old fragment is removed, not hidden, so it is added again when its tab is chosen. The
     * isAdded check keeps the same fragment from being added twice. commitAllowingStateLoss lets
     * the switch commit even after the activity state is saved.
     */
    private void switchFragment(int lastFragment, int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //移除上个Fragment
        transaction.remove(fragments[lastFragment]);
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.lay_act_main, fragments[index]);
        }
        transaction.show(fragments[index]).commitAllowingStateLoss();
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    private BottomNavigationView.OnNavigationItemSelectedListener changeFragment = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.item_bottom_1:
                    // Tapping the tab already shown does nothing but still returns true, so the
                    // item stays selected.
                    if (lastfragment != 0) {
                        switchFragment(lastfragment, 0);
                        lastfragment = 0;
                    }
                    return true;
                case R.id.item_bottom_2:
                    if (lastfragment != 1) {
                        switchFragment(lastfragment, 1);
                        lastfragment = 1;
                    }
                    return true;
                default:
                    // Any other item id returns false, and the selection is not accepted.
                    return false;
            }
        }
    };
}
