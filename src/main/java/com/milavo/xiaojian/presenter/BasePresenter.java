/*
 * Shared base for presenters: it holds the attached view and context, builds the HttpUrlApi
 * service and tracks RxJava subscriptions so that detachView can cancel them. apiStores() uses the
 * context set by attachView, and that context is null until attachView runs.
 */
package com.milavo.xiaojian.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.milavo.xiaojian.network.Generator;
import com.milavo.xiaojian.network.HttpUrlApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

/**
 * Presenter层通用处理类
 */
public class BasePresenter<V> {
    public V mvpView;
    private CompositeDisposable mCompositeDisposable;
    private Context context;
    private Gson gson;
    protected Generator apiStores;

    public void attachView(V mvpView, Context mContext) {
        this.mvpView = mvpView;
        this.context = mContext;
        this.gson = new Gson();
    }

    public void detachView() {
        this.mvpView = null;
        onUnSubscribe();
    }

    public void onUnSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * A new service is created from Generator.retrofit on every call rather than cached.
     */
    public HttpUrlApi apiStores() {
        Retrofit retrofit = Generator.retrofit(context);
        return retrofit.create(HttpUrlApi.class);
    }


    /**
     * The observer is added to the composite before subscribing, so dispose in onUnSubscribe also
     * cancels it. Work runs on the io scheduler, and results are delivered on the Android main
     * thread.
     */
    public void addSubscription(Observable observable, DisposableObserver observer) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }

        mCompositeDisposable.add(observer);//添加订阅
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
    }


}
