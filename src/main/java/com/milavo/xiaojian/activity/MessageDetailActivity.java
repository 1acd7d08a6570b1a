/*
 * Supplies the message-detail layout and turns swipe off. initViews and both MessageDetailView
 * callbacks, success and fail, have empty bodies, so the screen shows only its static layout.
 */
package com.milavo.xiaojian.activity;

import android.os.Bundle;

import com.evterel.component.base.RxBaseActivity;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.view.MessageDetailView;

public class MessageDetailActivity extends RxBaseActivity implements MessageDetailView{

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void fail() {

    }

    @Override
    public void success() {

    }
}
