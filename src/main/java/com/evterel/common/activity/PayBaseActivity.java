/*
 * Base for screens that take payment. It shows a bottom dialog of enabled channels, asks the
 * server to create the payment, then acts on the channel the user chose. WeChat goes through the
 * WeChat SDK and returns through an EventBus `WxPayEvent`. Alipay runs on a worker thread and
 * returns through `handler`. Balance payment counts as done once the server replies. Every outcome
 * ends in the `paySuc` or `payFailed` hook, which subclasses override. `payOrderId` is the state
 * shared between the dialog and the delayed SDK results. Registration happens only in `initViews`,
 * so a subclass that overrides it must call super to receive WeChat results.
 */
package com.evterel.common.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.evterel.common.CommonService;
import com.evterel.common.R;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.WxPayEvent;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.result.PayResult;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.LogUtil;
import com.evterel.component.utils.ToastUtil;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayBaseActivity extends RxBaseActivity {

    /**
     * Set by each `showPayDialog` call, even one that returns early. The Alipay and WeChat results
     * report this id, not the id captured by the request.
     */
    private long payOrderId;

    protected Dialog payDialog;

    /**
     * Built when the activity is created, so it uses the main looper and the hooks run on the UI
     * thread. Message `what` 0 carries the raw Alipay result string from `launchZfb`.
     */
    Handler handler = new Handler(msg -> {
        if (msg.what == 0) {
            PayResult payResult = new PayResult((String) msg.obj);
            String resultStatus = payResult.resultStatus;
            // Any other status, including a user cancel, is reported through `payFailed`.
            if (resultStatus.equals("9000")) {// 支付操作成功
                Log.e("PayBaseActivity", "支付宝支付成功");
                Toast.makeText(PayBaseActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                paySuc(String.valueOf(payOrderId), "CHANNEL_APP_ALI");
            } else {
                payFailed(String.valueOf(payOrderId), "CHANNEL_APP_ALI");
                Toast.makeText(PayBaseActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    });

    /**
     * Empty hooks. `id` is the order id as a string. `s` is the channel constant, or "" for
     * balance payment, dialog cancel, request errors and parse errors.
     */
    protected void payFailed(String id, String s) {
    }

    protected void paySuc(String id, String s) {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void againGetCompanyInfo() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }


    /**
     * `payPrice` is only shown in the dialog. The amount charged comes from the server for
     * `orderId`.
     */
    public void showPayDialog(long orderId, double payPrice) {
        this.payOrderId = orderId;
        // A dialog that is still open is reused as it is, so its buttons keep the order id it was
        // built with.
        if (payDialog != null && payDialog.isShowing()) {
            return;
        }

        payDialog = new Dialog(this, R.style.PayBottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater
                .from(this).inflate(R.layout.pay_bottom_dialog, null);

        View wechatView = root.findViewById(R.id.wechat_pay_tv);
        View alipayView = root.findViewById(R.id.alipay_pay_tv);
        View yuePayView = root.findViewById(R.id.yue_pay_tv); //余额支付

        // A missing preference counts as true, so with no settings stored all three channels are
        // shown.
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_WX", true)) {
            wechatView.setVisibility(View.GONE);
        }
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_ZFB", true)) {
            alipayView.setVisibility(View.GONE);
        }
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_BALANCE", true)) {
            yuePayView.setVisibility(View.GONE);
        }

        wechatView.setOnClickListener(v -> {
            payOrder(orderId, "CHANNEL_APP_WECHAT");
        });
        alipayView.setOnClickListener(v -> {
            payOrder(orderId, "CHANNEL_APP_ALI");
        });
        yuePayView.setOnClickListener(v -> {
            payOrder(orderId, "PAY_PASSENGER_BALANCE");
        });

        root.findViewById(R.id.btn_cancel).setOnClickListener((v -> {
            payDialog.cancel();
        }));
        TextView moneyTv = root.findViewById(R.id.money);
        // String concatenation prints the double as is, so 12.5 shows as "￥12.5" and 10 shows as
        // "￥10.0".
        moneyTv.setText("￥" + payPrice);
        payDialog.setContentView(root);
        Window window = payDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        // `measure(0, 0)` measures with UNSPECIFIED specs, so the window takes the content's
        // natural height at full screen width.
        root.measure(0, 0);
        layoutParams.height = root.getMeasuredHeight();
        layoutParams.alpha = 9f;
        window.setAttributes(layoutParams);
        payDialog.setCanceledOnTouchOutside(true);
        // Cancel covers the cancel button, the back key and a touch outside the dialog. Each
        // reports `payFailed` with an empty channel.
        payDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                payFailed(String.valueOf(orderId), "");
            }
        });
        payDialog.show();
    }

    /**
     * @param orderId 订单ID
     * @param payType 支付方式
     */
    private void payOrder(final long orderId, final String payType) {
        // The request runs on the IO scheduler and the callbacks come back on the main thread.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .payOrder(payType, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable.subscribe(new MySubscriber(this, true, false,
                new HaveErrSubscriberListener<Object>() {
                    @Override
                    public void onNext(Object o) {
                        try {
                            // The response object is serialised back to JSON so that its fields
                            // can be read. A null response becomes {}, and `getInt("code")` then
                            // throws into the catch, which reports `payFailed`.
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(o == null ? new Object() : o));
                            // Code 1 moves on to the chosen channel. Code 40071 only shows a
                            // toast, and any other code calls no hook.
                            if (jsonObject.getInt("code") == 1) {
                                if (payType.equals("CHANNEL_APP_WECHAT")) {//微信支付
                                    // `getString` turns a nested object into its JSON text, so
                                    // re-parsing it works whether "data" arrives as an object or
                                    // as a string.
                                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                                    launchWeixin(data);
                                } else if (payType.equals("CHANNEL_APP_ALI")) {//支付宝

                                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                                    String aliOrderInfo = data.optString("ali_app_url");
                                    launchZfb(aliOrderInfo);
                                } else {
                                    //平台余额支付
                                    LogUtil.e("PayBaseActivity", "onS");

                                    // Balance payment has no SDK step, so the server's code 1 is
                                    // treated as the final success.
                                    paySuc(String.valueOf(orderId), "");
                                }
                            } else if (jsonObject.getInt("code") == 40071) {
                                ToastUtil.showMessage(PayBaseActivity.this, "支付失败，余额不足");
                            }

                        } catch (JSONException e) {
                            LogUtil.e("PayBaseActivity", "onF");
                            payFailed(String.valueOf(orderId), "");
                            e.printStackTrace();
                        }
                    }

                    // The numeric error is only logged, and the failure is passed to the hook with
                    // an empty channel.
                    @Override
                    public void onError(int e) {
                        Log.e("支付宝返回:", "code==" + e);
                        payFailed(String.valueOf(orderId), "");

                    }
                })));
    }

    //微信支付结果返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResult(WxPayEvent event) {
        if (event.isSuc()) {
            Log.e("PayBaseActivity", "微信支付成功");
            paySuc(String.valueOf(payOrderId), "CHANNEL_APP_WECHAT");
        } else {
            payFailed(String.valueOf(payOrderId), "CHANNEL_APP_WECHAT");
            Log.e("wxPayResult", "微信支付失败");
        }
    }


    /**
     * 微信支付
     *
     * @param jsonObject 服务端返回的微信支付参数
     */
    private void launchWeixin(JSONObject jsonObject) {
        try {
            PayReq req = new PayReq();
            // Every field is required. A missing key ends in the catch, which only logs, so
            // neither hook is called.
            req.appId = jsonObject.getString("wx_app_id");
            req.partnerId = jsonObject.getString("wx_mch_id");
            req.prepayId = jsonObject.getString("wx_pre_id");
            req.nonceStr = jsonObject.getString("wx_app_nonce");
            req.timeStamp = jsonObject.getString("wx_app_ts");
            req.packageValue = jsonObject.getString("wx_app_pkg");
            req.sign = jsonObject.getString("wx_app_sign");
            req.extData = "app data"; // optional
            Log.e("wxPay", "正常调起支付");
            // The app id comes from the server response, so the API is created per request instead
            // of once.
            IWXAPI api = WXAPIFactory.createWXAPI(this, req.appId);
            api.sendReq(req);
        } catch (JSONException e) {
            Log.e("", e.getMessage());
        }

    }

    /**
     * 支付宝支付
     *
     * @param aliAppUrl 支付宝订单信息
     */
    private void launchZfb(String aliAppUrl) {
        final String orderStr = aliAppUrl;
        // `PayTask.pay` blocks until the Alipay flow ends, so it runs off the UI thread. The
        // result goes back through `handler`.
        Thread payThread = new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayBaseActivity.this);
                String result = alipay.pay(orderStr, true);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        payThread.start();
    }
}
