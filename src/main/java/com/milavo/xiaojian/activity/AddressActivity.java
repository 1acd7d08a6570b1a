/*
 * Lists saved addresses of one kind and lets the user add one, delete one, mark one as default or
 * pick one. The intent extra "typeTag" chooses the kind: 1 sets the sender title and 2 the ship
 * title. The same number is used for every fetch, for the new-address bundle and for the default
 * request. Each fetch answers in onAddressData, which builds a fresh adapter whose listener routes
 * delete and default taps back to AddressPresenter; their success callbacks fetch the list again.
 * Picking an item returns it to the caller as a serialised "result" inside a "bundle" extra and
 * closes the screen.
 */
package com.milavo.xiaojian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterel.component.base.RxBaseActivity;
import com.milavo.xiaojian.R;
import com.milavo.xiaojian.adapter.AddressAdapter;
import com.milavo.xiaojian.entity.AddressInfoBean;
import com.milavo.xiaojian.presenter.AddressPresenter;
import com.milavo.xiaojian.view.AddressView;

import java.util.List;

public class AddressActivity extends RxBaseActivity implements AddressView {

    public TextView tvTitle;
    public Button btnNewAddress;
    public RecyclerView rvSender;
    public ImageView ivBack;
    /**
     * Read once from the intent and 0 when the extra is missing; onRestart reuses it, so the kind
     * stays fixed for the life of the screen.
     */
    private int typeTag;
    private Context context;
    private AddressAdapter adapter;
    private AddressPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sender;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        btnNewAddress = findViewById(R.id.btn_act_sender_add);
        ivBack = findViewById(R.id.iv_act_sender_back);
        rvSender = findViewById(R.id.rv_act_sender_list);
        tvTitle = findViewById(R.id.tv_act_sender_title);

        presenter = new AddressPresenter(this);
        context = this;
        typeTag = getIntent().getIntExtra("typeTag", 0);
        // For any value other than 1 or 2, the title stays as in the layout and no list is fetched
        // here.
        if (typeTag == 1) {
            tvTitle.setText(getString(R.string.textSenderTitle));
            presenter.getAddressData(1);
        } else if (typeTag == 2) {
            tvTitle.setText(getString(R.string.textShipTitle));
            presenter.getAddressData(2);
        }

        onClick();
    }

    private void onClick() {
        btnNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Sent as a string under "type", which is the key and form NewAddressActivity
                // reads back.
                bundle.putString("type", String.valueOf(typeTag));
                Intent intent = new Intent(AddressActivity.this, NewAddressActivity.class);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Back from NewAddressActivity or EditAddressActivity: the list is fetched again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.getAddressData(typeTag);
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void onAddressData(List<AddressInfoBean.DataBean> data) {
        // An empty list detaches the previous adapter from the list. A non-empty one
        // replaces both adapter and listener.
        if (data.size() > 0) {
            LinearLayoutManager manager = new LinearLayoutManager(context);
            rvSender.setLayoutManager(manager);

            adapter = new AddressAdapter(context,typeTag);
            adapter.setDatas(data);
            rvSender.setAdapter(adapter);

            adapter.setOnAddressListener(new AddressAdapter.OnAddressListener() {
                @Override
                public void onClickDel(String id) {
                    presenter.delAddress(id);
                }

                @Override
                public void setDefault(String id) {
                    // The second argument is always "2"; the third is the address kind as a
                    // string, for example "1" for sender addresses.
                    presenter.setDefault(id, "2", String.valueOf(typeTag));
                }

                @Override
                public void onItemClickListener(AddressInfoBean.DataBean dataBean) {
                    // The result code tells the caller which kind was picked: 4 for sender
                    // (typeTag 1), 3 for ship (typeTag 2). Any other kind neither returns a result
                    // nor closes the screen.
                    if (typeTag == 1){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("result",dataBean);
                        intent.putExtra("bundle",bundle);
                        setResult(4,intent);
                        finish();
                    }else if (typeTag == 2){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("result",dataBean);
                        intent.putExtra("bundle",bundle);
                        setResult(3,intent);
                        finish();
                    }
                }
            });

        } else {
            rvSender.setAdapter(null);
        }
    }

    @Override
    public void onDelSuccess() {
        // Reloads the list so the deleted entry no longer shows.
        presenter.getAddressData(typeTag);
    }

    @Override
    public void onSetDefaultAddress(String s) {
        // The fetched list arrives through onAddressData, which installs a new adapter;
        // notifyDataSetChanged here acts on the adapter currently held.
        presenter.getAddressData(typeTag);
        adapter.notifyDataSetChanged();
    }
}
