/*
 * Hosts two fragments that are switched from a bottom navigation bar, plus two controls that open
 * other activities. getLayoutId supplies the layout, and initViews binds the views and listeners
 * and then calls initFragment. initFragment must run after bottomNavigationView is found, because
 * it attaches the selection listener. lastfragment holds the index of the fragment now shown, and
 * the listener compares the chosen item with it and calls switchFragment only when the tab
 * changes. The Route annotation registers the activity under its ARouter path.
 */
package com.milavo.xiaojian.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.component.base.RxBaseActivity;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.activity.MineActivity;
import com.milavo.xiaojian.courieractivity.CourierMainActivity;
import com.milavo.xiaojian.fragment.FirstFragment;
import com.milavo.xiaojian.fragment.OrderFragment;

@Route(path = "/xiaojian/XiaoJianExpressActivity")
public  class XiaoJianExpressActivity extends RxBaseActivity {
    private BottomNavigationView bottomNavigationView;
    private TextView tvCourier;
    private Button btnMine;

    private FirstFragment fFirst;
    private OrderFragment fOrder;


    /**
     * Index order matters here, because 0 means fFirst and 1 means fOrder everywhere lastfragment
     * and switchFragment use an index.
     */
    private Fragment[] fragments;
       /**
        * Starts at 0 to match the fragment placed by initFragment.
        */
       private int lastfragment;//记录上一个fragment

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        bottomNavigationView=findViewById(R.id.bnv_act_main_bottom);
        tvCourier=findViewById(R.id.tv_act_main_to_courier);
        btnMine=findViewById(R.id.btn_act_main_to_mine);
        tvCourier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                Intent intent = new Intent(XiaoJianExpressActivity.this,CourierMainActivity.class);
                startActivity(intent);
            }
        });
        btnMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent intent=new Intent(XiaoJianExpressActivity.this, MineActivity.class);
                startActivity(intent);
            }
        });


        initFragment();
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }


    private void initFragment() {
        //创建各fragment的对象
        fFirst=new FirstFragment();
        fOrder=new OrderFragment();
        fragments=new Fragment[]{fFirst,fOrder};

        lastfragment=0;
        // replace puts fFirst into the container at startup, which keeps it consistent with
        // lastfragment=0 before any tab is tapped.
        getSupportFragmentManager().beginTransaction().replace(R.id.lay_act_main,fFirst).show(fFirst).commit();
        bottomNavigationView.setOnNavigationItemSelectedListener(changeFragment);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener changeFragment
            =new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            int itemId=item.getItemId();
            if(itemId==R.id.item_bottom_1){
                // Reselecting the tab already shown returns true without starting a transaction.
                if(lastfragment!=0){
                    switchFragment(lastfragment,0);
                    lastfragment=0;
                }
                return true;
            }
            if(itemId==R.id.item_bottom_2){
                if(lastfragment!=1){
                    switchFragment(lastfragment,1);
                    lastfragment=1;
                }
                return true;
            }
            // For any other menu id, returning false keeps the navigation bar from showing that
            // item as selected.
            return false;
        }
    };

    //切换Fragment
    private void switchFragment(int lastfragment, int index){
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        // The old fragment is removed, not hidden, so it is detached each time. Switching 0→1→0
        // therefore re-adds fFirst on the way back.
        transaction.remove(fragments[lastfragment]);//移除之前的
        // The isAdded check stops the same fragment from being added to the container twice within
        // one transaction.
        if(!fragments[index].isAdded()){
            //如果 目标fragment没有添加过则进行添加
            transaction.add(R.id.lay_act_main,fragments[index]);

        }
        // commitAllowingStateLoss lets the switch commit even after the activity state is saved,
        // at the cost of the change being lost if that state is later restored.
        transaction.show(fragments[index]).commitAllowingStateLoss();//再显示目标;
    }


}
