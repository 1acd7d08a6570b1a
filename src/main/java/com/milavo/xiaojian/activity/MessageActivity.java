/*
 * Shows a list of messages fetched by MessagePresenter and opens the detail screen when one is
 * tapped. The adapter is attached before the fetch starts, so getMsgSuccess only passes data to
 * it. The back icon is looked up and given its listener in the same step, with no field kept for
 * it.
 */
package com.milavo.xiaojian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evterel.component.base.RxBaseActivity;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.adapter.MessageAdapter;
import com.milavo.xiaojian.entity.MessageBean;
import com.milavo.xiaojian.presenter.MessagePresenter;
import com.milavo.xiaojian.view.MessageView;

import java.util.List;

public class MessageActivity extends RxBaseActivity implements MessageView {

    private MessageAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        MessagePresenter presenter = new MessagePresenter(this);
        RecyclerView rvMsg = findViewById(R.id.rv_act_message);
        adapter = new MessageAdapter(this);
        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        rvMsg.setAdapter(adapter);

        presenter.getMsg("2");

        adapter.setListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MessageBean.DataBean dataBean) {
                // The tapped item is not put into the intent, so MessageDetailActivity starts with
                // no extras.
                Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.iv_act_message_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void getMsgSuccess(List<MessageBean.DataBean> data) {
        // A null or empty list leaves the rows already shown unchanged.
        if (data != null && data.size() > 0){
            adapter.setData(data);
        }
    }

    @Override
    public void getMsgFail() {

    }
}
