/*
 * Shows the passenger's profile summary and leads to the orders, coupons, rename and real-name
 * screens. The phone number is read from saved preferences once at start. The profile and the
 * unread count are requested through GetPassengerInfoPresenter on every onResume, and its
 * callbacks fill the views. The latest profile is kept in passengerInfo, because the rename entry
 * needs its current name and version.
 */
package com.evterel.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.evterel.common.entity.PassengerInfoResult;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.R;
import com.evterel.personal.contract.GetPassengerInfoContract;
import com.evterel.personal.presenter.GetPassengerInfoPresenter;

/**
 * The personal centre: the passenger's name, phone, avatar and real-name state, the unread notice
 * count, and the ways to the orders, coupons, rename and real-name screens.
 */
@Route(path = "/personal/MineCenterActivity")
public class MineCenterActivity extends RxBaseActivity implements GetPassengerInfoContract.View {

    private GetPassengerInfoPresenter presenter;
    /**
     * Null until the first profile reply arrives, and the rename entry does nothing while it is
     * null.
     */
    private PassengerInfoResult passengerInfo;

    private ImageView avatarIv;
    private TextView nameTv;
    private TextView phoneTv;
    private TextView msgNumTv;
    private TextView identityTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_center;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> finish());
        toolbar.setTitle("个人中心");
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        avatarIv = findViewById(R.id.mine_avatar_iv);
        nameTv = findViewById(R.id.mine_name_tv);
        phoneTv = findViewById(R.id.mine_phone_tv);
        msgNumTv = findViewById(R.id.mine_msg_num_tv);
        identityTv = findViewById(R.id.mine_identity_tv);
        // The phone comes from preferences, not from the profile, and is an empty string when none
        // is saved.
        phoneTv.setText(XApp.getMyPreferences().getString("passenger_phone", ""));
        // onResume calls this presenter, so it has to exist by then. It subscribes through
        // getRxManager, which hands it this activity's mRxManager.
        presenter = new GetPassengerInfoPresenter(this, this);

        findViewById(R.id.mine_orders_tv).setOnClickListener(v -> startActivity(new Intent(this, MyOrdersActivity.class)));
        findViewById(R.id.mine_coupon_tv).setOnClickListener(v -> startActivity(new Intent(this, SelectCouponActivity.class)));
        findViewById(R.id.mine_rename_tv).setOnClickListener(v -> {
            if (passengerInfo != null) {
                // The rename screen gets the name and version from the same profile reply, so both
                // match one server state.
                startActivity(new Intent(this, ChangeNameActivity.class)
                        .putExtra("name", passengerInfo.name)
                        .putExtra("version", passengerInfo.version));
            }
        });
        findViewById(R.id.mine_identity_rl).setOnClickListener(v -> startActivity(new Intent(this, IdentityConfirmActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return, so a new name or real-name state shows.
        presenter.getPassengerInfo(EmUtil.getPasId());
        presenter.unreadMsgNum();
    }

    @Override
    public RxManager getRxManager() {
        return mRxManager;
    }

    @Override
    public void showPassengerInfo(PassengerInfoResult passengerInfoResult) {
        passengerInfo = passengerInfoResult;
        // A null or empty name shows a placeholder. realNameStatus 0 reads as not verified and any
        // other value as verified, the same split the identity screen uses.
        nameTv.setText(TextUtils.isEmpty(passengerInfoResult.name) ? "未设置昵称" : passengerInfoResult.name);
        identityTv.setText(passengerInfoResult.realNameStatus == 0 ? "未认证" : "已认证");
        // The avatar value is appended to Config.IMG_SERVER to form the image address. With no
        // avatar, the image view keeps whatever it already shows.
        if (!TextUtils.isEmpty(passengerInfoResult.avatar)) {
            Glide.with(this).load(Config.IMG_SERVER + passengerInfoResult.avatar).into(avatarIv);
        }
    }

    @Override
    public void showMsgNum(int number) {
        // Zero or a negative count clears the text. For example, 3 shows the number followed by
        // the unread label.
        msgNumTv.setText(number > 0 ? number + "条未读消息" : "");
    }
}
