/*
 * Shows the courier's bank cards in a list and lets them add or delete one.
 * CourierBankCardPresenter fetches cards for COURIER_ID when the screen is built and again in
 * onRestart, so returning from CourierAddBankCardActivity shows the new list. successBankCardInfo
 * passes each result to the adapter and sets a long-press listener that deletes the pressed card
 * through the presenter.
 */
package com.milavo.xiaojian.courieractivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterel.component.base.RxBaseActivity;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.adapter.CourierBankCardAdapter;
import com.milavo.xiaojian.config.AppConfig;
import com.milavo.xiaojian.entity.CourierBankCardBean;
import com.milavo.xiaojian.presenter.CourierBankCardPresenter;
import com.milavo.xiaojian.util.SpaceItemDecoration;
import com.milavo.xiaojian.view.CourierBankCardView;

import java.util.List;

public class CourierBankCardActivity extends RxBaseActivity implements CourierBankCardView {

    private ImageView ivBack;
    private TextView tvAdd;
    private RecyclerView rvBankCard;

    private Context context;

    private CourierBankCardPresenter presenter;

    private CourierBankCardAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_courier_bank_card;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        context = this;
        // The presenter is created before any request, since the last step of this method uses it.
        presenter = new CourierBankCardPresenter(this);
        ivBack = (ImageView) findViewById(R.id.iv_act_courier_bank_card);
        rvBankCard = (RecyclerView) findViewById(R.id.rv_act_courier_bank_card);
        tvAdd = (TextView) findViewById(R.id.tv_act_courier_bank_card_add);

        rvBankCard.setLayoutManager(new LinearLayoutManager(context));
        rvBankCard.addItemDecoration(new SpaceItemDecoration(20));
        // One adapter lives for the whole screen; each new result goes to it through setData.
        adapter = new CourierBankCardAdapter(context);
        rvBankCard.setAdapter(adapter);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourierBankCardActivity.this, CourierAddBankCardActivity.class);
                startActivity(intent);
            }
        });

        presenter.getBankCardData(AppConfig.COURIER_ID);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from CourierAddBankCardActivity: the list is asked for again.
        presenter.getBankCardData(AppConfig.COURIER_ID);
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void successBankCardInfo(final List<CourierBankCardBean.DataBean> data) {
        adapter.setData(data);
        // The listener is replaced on every result so index i refers to the list just delivered.
        // Long-pressing the third row gives i = 2 and deletes data.get(2).
        adapter.setOnLongClickListener(new CourierBankCardAdapter.OnLongClickListener() {
            @Override
            public void onLongClickListener(int i) {
                // The card's mybank_id goes to the presenter at once; this method itself does not
                // ask for the list again.
                presenter.delBankCard(data.get(i).getMybank_id());
            }
        });
    }
}
