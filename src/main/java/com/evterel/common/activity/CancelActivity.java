/*
 * Reads orderId from the intent, then starts two independent server calls: one fills the fee line,
 * the other fills a two-column grid of reasons in EvaAdapter. Confirm builds the reason text from
 * the grid or the memo box and sends the cancel; only that call's success sets RESULT_OK and
 * closes the screen. Each call runs on the io scheduler, is delivered on the main thread, is
 * unwrapped by HttpResultFunc2 and is registered in mRxManager.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.common.adapter.EvaAdapter;
import com.evterel.common.entity.CancelReason;
import com.evterel.common.entity.WeiYueJin;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.EvaDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Cancels the order of the "orderId" extra: shows the cancel fee and the reasons to pick from,
 * and returns RESULT_OK once the server has cancelled it.
 */
public class CancelActivity extends RxBaseActivity {

    /**
     * The reason list of a passenger's own cancel.
     */
    private static final int SCENE_PASSENGER_CANCEL = 1;

    private TextView feeTv;
    private RecyclerView reasonRv;
    private EditText memoEt;
    private Button confirmBtn;
    /**
     * Holds the reason tags; its single checked tag becomes the cancel reason.
     */
    private EvaAdapter adapter;

    /**
     * This is 0 when the intent has no orderId extra; every request sends it as it is.
     */
    private long orderId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancel;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        // Back leaves without calling setResult, so the caller gets the default cancelled result.
        toolbar.setLeftBack(v -> finish());
        toolbar.setTitle("取消订单");
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        orderId = getIntent().getLongExtra("orderId", 0);

        feeTv = findViewById(R.id.cancel_fee_tv);
        reasonRv = findViewById(R.id.cancel_reason_rv);
        memoEt = findViewById(R.id.cancel_memo_et);
        confirmBtn = findViewById(R.id.cancel_confirm_btn);

        adapter = new EvaAdapter(this);
        // Reasons are laid out two per row, and the decoration is given the same column count.
        reasonRv.setLayoutManager(new GridLayoutManager(this, 2));
        reasonRv.addItemDecoration(new EvaDecoration(this, 2));
        reasonRv.setAdapter(adapter);

        confirmBtn.setOnClickListener(v -> cancelOrder());

        // The two loads do not depend on each other, so their order does not matter.
        getFee();
        getReasons();
    }

    private void getFee() {
        Observable<WeiYueJin> observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getWeiyuejin(orderId)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        mRxManager.add(observable.subscribe(new MySubscriber<WeiYueJin>(this, false, false, fee -> {
            // Any amount above zero shows a fee with two decimals, e.g. 5.5 gives 5.50 in the
            // text; a null result or zero shows the no-fee line.
            if (fee != null && fee.money > 0) {
                feeTv.setText(String.format("现在取消需支付违约金%.2f元", fee.money));
            } else {
                feeTv.setText("现在取消不收取费用");
            }
        })));
    }

    private void getReasons() {
        Observable<List<CancelReason>> observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .cancelReason(orderId, SCENE_PASSENGER_CANCEL)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        mRxManager.add(observable.subscribe(new MySubscriber<List<CancelReason>>(this, false, false, reasons -> {
            // Only the names reach the adapter. A null list gives an empty grid, and setEvas also
            // clears any earlier check.
            List<String> names = new ArrayList<>();
            if (reasons != null) {
                for (CancelReason reason : reasons) {
                    names.add(reason.name);
                }
            }
            adapter.setEvas(names);
        })));
    }

    /**
     * A picked reason is sent; without one the typed text is, and one of them is needed.
     */
    private void cancelOrder() {
        String memo = adapter.getCheckItem();
        if (StringUtils.isBlank(memo)) {
            memo = memoEt.getText().toString().trim();
        }
        if (StringUtils.isBlank(memo)) {
            ToastUtil.showMessage(this, "请选择或填写取消原因");
            return;
        }
        // memo here is either the checked tag's name or the trimmed typed text, and is never
        // blank.
        Observable<Object> observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .cancelOrder(orderId, memo)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // setResult(RESULT_OK) and finish are reached only through this success callback.
        mRxManager.add(observable.subscribe(new MySubscriber<Object>(this, true, true, o -> {
            ToastUtil.showMessage(CancelActivity.this, "订单已取消");
            setResult(RESULT_OK);
            finish();
        })));
    }
}
