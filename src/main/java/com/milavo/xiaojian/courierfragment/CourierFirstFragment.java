/*
 * Shows the courier's home screen: a balance, an order count, a list of orders and two tabs that
 * switch between a collect state and a sender-order state. onViewCreated binds the views, creates
 * the presenter with this fragment as its view, creates the adapter, attaches it to the list, asks
 * the presenter for the first-screen data and then wires the click handlers. The presenter reports
 * back through courierSuccessFirst, which fills the balance, the count and the adapter. Tab taps
 * are passed as a state number to the OnClickOrderStateListener the host registered, and order
 * taps open the order detail screen with that order's id.
 */
package com.milavo.xiaojian.courierfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavo.xiaojian.R;
import com.milavo.xiaojian.adapter.CourierOrderFirstAdapter;
import com.milavo.xiaojian.courieractivity.CourierBankCardActivity;
import com.milavo.xiaojian.courieractivity.CourierOrderDetailActivity;
import com.milavo.xiaojian.entity.CourierFirstBean;
import com.milavo.xiaojian.fragment.BaseFragment;
import com.milavo.xiaojian.presenter.CourierFirstPresenter;
import com.milavo.xiaojian.util.SpaceItemDecoration;
import com.milavo.xiaojian.view.CourierFirstView;

public class CourierFirstFragment extends BaseFragment implements CourierFirstView {

    private RecyclerView rvOrder;
    private CourierFirstPresenter presenter;
    private CourierOrderFirstAdapter adapter;
    private SearchView svCourierFirstOrder;
    private TextView tvMoney;
    private TextView tvOrderNumber;
    private ImageView ivScan;
    private LinearLayout layCollect;
    private LinearLayout laySenderOrder;
    private View viewCollect;
    private View viewSenderOrder;
    private TextView tvCollect;
    private TextView tvSenderOrder;
    /**
     * Host callback for tab taps, called with 1 for collect and 2 for sender order; the handlers
     * call it with no null check, so the host must set it before either tab can be tapped.
     */
    private OnClickOrderStateListener onClickOrderStateListener;
    private Button btnCourierMain;

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads arguments
     * back.
     */
    public static CourierFirstFragment newInstance() {

        Bundle args = new Bundle();

        CourierFirstFragment fragment = new CourierFirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_courier_first, null);
    }

    /**
     * Lets the hosting screen react when a tab is switched; the state is 1 for the collect tab and
     * 2 for the sender-order tab.
     */
    public interface OnClickOrderStateListener {
        void clickOrderStateListener(int state);
    }

    public void setOnClickOrderStateListener(OnClickOrderStateListener onClickOrderStateListener) {
        this.onClickOrderStateListener = onClickOrderStateListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvOrder = view.findViewById(R.id.rv_fgt_courier_first);
        svCourierFirstOrder = view.findViewById(R.id.sv_fgt_courier_first);
        ivScan = view.findViewById(R.id.iv_fgt_courier_first_scan);
        tvMoney = view.findViewById(R.id.tv_fgt_courier_first_money);
        tvOrderNumber = view.findViewById(R.id.tv_fgt_courier_first_number);
        layCollect = view.findViewById(R.id.lay_fgt_courier_first_collect);
        viewCollect = view.findViewById(R.id.view_fgt_courier_first_collect);
        tvCollect = view.findViewById(R.id.tv_fgt_courier_first_collect);
        laySenderOrder = view.findViewById(R.id.lay_fgt_courier_first_sender_order);
        viewSenderOrder = view.findViewById(R.id.view_fgt_courier_first_sender_order);
        tvSenderOrder = view.findViewById(R.id.tv_fgt_courier_first_sender_order);
        btnCourierMain = view.findViewById(R.id.btn_act_courier_main_get_info);
        // Both objects must exist before onClick(), which calls adapter.setListener, and before
        // getFirst(), whose result arrives in courierSuccessFirst and writes to the adapter.
        presenter = new CourierFirstPresenter(this);
        adapter = new CourierOrderFirstAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        rvOrder.setLayoutManager(manager);
        rvOrder.addItemDecoration(new SpaceItemDecoration(20));
        rvOrder.setAdapter(adapter);
        // The request goes out before the click handlers are wired; whenever the result comes, it
        // is shown through courierSuccessFirst.
        presenter.getFirst();
        onClick();
    }

    private void onClick() {
        svCourierFirstOrder.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // Selecting collect sends state 1 to the host, shows its underline view and darkens its
        // label, then hides and greys the sender-order tab, so only one tab looks selected.
        layCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOrderStateListener.clickOrderStateListener(1);
                viewCollect.setVisibility(View.VISIBLE);
                tvCollect.setTextColor(getResources().getColor(R.color.colorBlack));
                viewSenderOrder.setVisibility(View.GONE);
                tvSenderOrder.setTextColor(getResources().getColor(R.color.colorLineGray));
            }
        });

        // Mirror of the collect handler with state 2; the two handlers must stay in step, or both
        // tabs could look selected at once.
        laySenderOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOrderStateListener.clickOrderStateListener(2);
                viewSenderOrder.setVisibility(View.VISIBLE);
                tvSenderOrder.setTextColor(getResources().getColor(R.color.colorBlack));
                viewCollect.setVisibility(View.GONE);
                tvCollect.setTextColor(getResources().getColor(R.color.colorLineGray));
            }
        });

        // Only the tapped order's id is passed, under the key orderId, so the detail screen has to
        // read that same key.
        adapter.setListener(new CourierOrderFirstAdapter.OnItemClickListener() {
            @Override
            public void itemClickListener(CourierFirstBean.DataBean.OrderListBean dataBean) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", dataBean.getOrder_id());
                toTargetBundleActivity(CourierOrderDetailActivity.class, bundle);
            }
        });

        // Tapping the balance opens the bank card screen.
        tvMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTargetActivity(CourierBankCardActivity.class);
            }
        });

        // Each tap asks the presenter again for courier info.
        btnCourierMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.getCourierInfo();
            }
        });
    }

    /**
     * Presenter callback: shows the total money as given, the order count as text, and hands the
     * order list to the adapter.
     */
    @Override
    public void courierSuccessFirst(CourierFirstBean.DataBean data) {
        tvMoney.setText(data.getMoneytotal());
        // Appending to a string makes setText receive text; a bare int would be read as a string
        // resource id.
        tvOrderNumber.setText(data.getNum() + "");
        adapter.setData(data.getOrderList());
    }
}
