package com.evterel.component.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.evterel.component.utils.Log;
import com.evterel.component.utils.ToastUtil;

import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * Hands a request's result to its listener. showProgress shows a loading dialog while the request
 * runs; showErr toasts the error (the server's message, or a network message). A
 * HaveErrSubscriberListener hears the error code (the server's code, or -1 when the request
 * itself failed); a MyHttpListener hears the error itself.
 */
public class MySubscriber<T> extends Subscriber<T> {

    private Context context;
    private boolean showProgress;
    private boolean showErr;
    private MySubscriberListener<T> listener;
    private ProgressDialog progressDialog;

    public MySubscriber(Context context, boolean showProgress, boolean showErr, MySubscriberListener<T> listener) {
        this.context = context;
        this.showProgress = showProgress;
        this.showErr = showErr;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("加载中...");
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(dialog -> unsubscribe());
            progressDialog.show();
            add(Subscriptions.create(this::dismissProgress));
        }
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
        Log.e("MySubscriber", String.valueOf(e));
        int code = -1;
        String msg = "网络连接失败，请稍后重试";
        if (e instanceof HttpResultFunc2.ApiException) {
            code = ((HttpResultFunc2.ApiException) e).code;
            msg = e.getMessage();
        }
        if (showErr && !TextUtils.isEmpty(msg)) {
            ToastUtil.showMessage(context, msg);
        }
        if (listener instanceof HaveErrSubscriberListener) {
            ((HaveErrSubscriberListener<T>) listener).onError(code);
        } else if (listener instanceof MyHttpListener) {
            ((MyHttpListener<T>) listener).onError(e);
        }
    }

    @Override
    public void onNext(T t) {
        if (listener != null) {
            listener.onNext(t);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
