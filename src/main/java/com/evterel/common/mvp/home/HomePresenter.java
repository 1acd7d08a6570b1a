/*
 * Drives the home screen. Each public method sends one request through the CommonService API on an
 * IO thread and handles the result on the main thread, registering the subscription with the
 * view's RxManager. Results are cached in XApp preferences or static Config fields, or pushed to
 * the HomeView. Location and company ids are RSA-encrypted with a public key and Base64-encoded
 * before sending. MQTT setup chains getMqttConfig, getTopic and checkTopic, and checkTopic can
 * restart that chain. Popup dialogs wait in a list so only one is visible at a time, and
 * removeCurrentDialog moves on to the next.
 */
package com.evterel.common.mvp.home;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewCompat;

import com.evterel.common.CommonService;
import com.evterel.common.entity.AdvInfo;
import com.evterel.common.entity.BusinessItemEntity;
import com.evterel.common.entity.CouponInfo;
import com.evterel.common.entity.NewToken;
import com.evterel.common.entity.PassengerInfoResult;
import com.evterel.common.entity.PayType;
import com.evterel.common.widget.HomeDialog;
import com.evterel.common.widget.RewardDialog;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.MqttConfig;
import com.evterel.component.entity.RecordResource;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.push.MqttManager;
import com.evterel.component.utils.Base64Utils;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.EnDeCodeConstants;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.RsaUtils;
import com.evterel.component.widget.CommonDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePresenter {

    private Context context;
    private HomeView view;
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Queue of popup dialogs; index 0 is the next to show, and an entry stays here while visible
     * until removeCurrentDialog drops it.
     */
    private List<CommonDialog> stack;
    /**
     * Id of the dialog last shown by findDialogToShow; removeCurrentDialog removes every queued
     * dialog carrying this id.
     */
    private long currentShowId;
    /**
     * Most recent dialog built by createDialog, returned by getHomeDialog; null until then.
     */
    private HomeDialog homeDialog;

    /**
     * Set before the config request starts, so repeated getMqttConfig calls are ignored while the
     * chain runs; only checkTopic clears it.
     */
    private boolean isStartMqtt = false;

    /**
     * The dismiss listener is attached to every dialog this presenter queues.
     */
    public HomePresenter(Context context, HomeView view, DialogInterface.OnDismissListener onDismissListener) {
        this.context = context;
        this.view = view;
        this.onDismissListener = onDismissListener;
        stack = new ArrayList<>();
    }

    public void getCompany() {
        Log.e("HomePresenter","\u70b9\u51fb\u83b7\u53d6\u516c\u53f8\u4fe1\u606f\u4e86\uff01");

        // If emLoc is null or an encryption throws, the catch leaves the not-yet-filled values
        // null and the request is still sent; values are filled in the order latitude, longitude,
        // adCode, cityCode.
        EmLoc emLoc = EmUtil.getLastLoc();
        String cityCode = null;
        String adCode = null;
        String latitude = null;
        String longitude = null;

        try {
            Log.e("HomePresenter","latitude==="+emLoc.latitude);
            Log.e("HomePresenter","longitude==="+emLoc.longitude);
            Log.e("HomePresenter","adCode==="+emLoc.adCode);
            Log.e("HomePresenter","cityCode==="+emLoc.cityCode);

            latitude = Base64Utils.encode(RsaUtils.encryptByPublicKey(String.valueOf(emLoc.latitude).getBytes("UTF-8"), EnDeCodeConstants.PUBLIC_KEY));
            longitude = Base64Utils.encode(RsaUtils.encryptByPublicKey(String.valueOf(emLoc.longitude).getBytes("UTF-8"), EnDeCodeConstants.PUBLIC_KEY));
            adCode = Base64Utils.encode(RsaUtils.encryptByPublicKey(String.valueOf(emLoc.adCode).getBytes("UTF-8"), EnDeCodeConstants.PUBLIC_KEY));
            cityCode = Base64Utils.encode(RsaUtils.encryptByPublicKey(String.valueOf(emLoc.cityCode).getBytes("UTF-8"), EnDeCodeConstants.PUBLIC_KEY));
        }catch (Exception e){
            Log.e("", e.getMessage());
        }

        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getCompanyInfo(adCode, cityCode, latitude,longitude)
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        view.getRxManager().add(observable.subscribe(new MySubscriber(context,
                true, false, new HaveErrSubscriberListener<CompanyInfo>() {

            @Override
            public void onNext(CompanyInfo companyInfo) {
                Log.e("HomePresenter","companyInfo.getCompanyInfoId====="+companyInfo.id);
                // The whole company record is cached as JSON under SP_COMPANY_INFO before the view
                // is told to continue.
                XApp.getEditor().putString("SP_COMPANY_INFO", new Gson().toJson(companyInfo)).apply();
                view.setRegion();
            }

            @Override
            public void onError(int errorCode) {
                // setRegion runs on failure too, so the view moves on whether or not the lookup
                // succeeded.
                view.setRegion();
            }

        })));
    }

    /**
     * Stores which payment methods are enabled as three boolean preferences for later screens to
     * read.
     */
    public void getPayType() {
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getPayType()
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        view.getRxManager().add(observable.subscribe(new MySubscriber<PayType>(context,
                false, false, type -> {
            XApp.getEditor().putBoolean("SP_PAY_ZFB", type.aliPay)
                    .putBoolean("SP_PAY_WX", type.weChat)
                    .putBoolean("SP_PAY_BALANCE", type.balance)
                    .apply();
        })));
    }

    /**
     * Caches the passenger info for the stored passenger id as JSON under the userInfo key.
     */
    public void getUserInfo() {
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getPassengerInfo(EmUtil.getPasId())
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        view.getRxManager().add(observable.subscribe(new MySubscriber<PassengerInfoResult>(context,
                false, false, uInfo -> {
            XApp.getEditor().putString("userInfo", new Gson().toJson(uInfo)).apply();
        })));
    }

    /**
     * Becomes true only after a successful refresh, so a failed attempt can be retried by calling
     * again, while calls after a success return at once.
     */
    private boolean isFirstLoadToken = false;

    public void refreshToken() {
        if (isFirstLoadToken) {
            return;
        }
        // Sends the stored sp_token, or an empty string if none is stored, and overwrites it with
        // the returned token.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .refreshToken(XApp.getMyPreferences().getString("sp_token", ""))
                .map(new HttpResultFunc2<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        view.getRxManager().add(observable.subscribe(new MySubscriber<NewToken>(context, false, false, token -> {
            XApp.getEditor()
                    .putString("sp_token", token.token)
                    .apply();
            isFirstLoadToken = true;
        })));
    }

    public void getMqttConfig() {
        if (isStartMqtt) return;
        isStartMqtt = true;
        // retryWhen delays each error by 5 seconds and resubscribes, so the request repeats with
        // no limit until it succeeds.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getConfig()
                .map(new HttpResultFunc2<>())
                .retryWhen(observable1 -> observable1.delay(5, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        view.getRxManager().add(observable.subscribe(new MySubscriber<MqttConfig>(context, false, false, config -> {
            // The static Config fields are filled before creatConnect is called and before
            // getTopic runs.
            Config.MQTT_USER_NAME = config.userName;
            Config.MQTT_PSW = config.password;
            Config.MQTT_HOST = config.broker;
            Config.PORT_HTTP = config.portHttp;
            Config.PORT_TCP = config.portTcp;
            Config.MQTT_TOPIC = config.topic;
            MqttManager.getInstance().creatConnect();

            getTopic();
        })));
    }

    /**
     * Fetches the client id, retrying every 5 seconds on error in the same way as getMqttConfig.
     */
    private void getTopic() {
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getMqttTopic()
                .map(new HttpResultFunc2<>())
                .retryWhen(observable1 -> observable1.delay(5, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        view.getRxManager().add(observable.subscribe(new MySubscriber<String>(context, false, false, topic -> {
            // MQTT_CLIENT_ID must be set before checkTopic, which sends it as the first argument
            // of getCurrentTopic.
            Config.MQTT_CLIENT_ID = topic;
            checkTopic();
        })));
    }

    /**
     * Polls the topic list for this client id. doOnNext throws for a null or non-empty result, and
     * retryWhen resubscribes 30 seconds after each such error, so only an empty list reaches the
     * subscriber. For example, a result with one entry triggers another request 30 seconds later,
     * while an empty list releases the MQTT connection and restarts setup.
     */
    private void checkTopic() {
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getCurrentTopic(Config.MQTT_CLIENT_ID, "-push")
                .map(new HttpResultFunc2<>(0))
                .doOnNext(s -> {
                    if (s == null || !s.isEmpty()) {
                        throw new RuntimeException();
                    }
                })
                .retryWhen(observable1 -> observable1.delay(30, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        view.getRxManager().add(observable.subscribe(new MySubscriber<List<?>>(context, false, false, config -> {
            if (config != null && config.isEmpty()) {
                MqttManager.release();
                // Cleared first so getMqttConfig passes its guard and runs the whole chain again.
                isStartMqtt = false;
                getMqttConfig();
            }
        })));
    }

    public void loadAdvInfo() {
        long companyId = EmUtil.getCompanyId();
        Log.e("HomePresenter","companyId====="+companyId);
        try {
            // Uses Config.getPublicKey(); if encryption throws, the catch below skips the request
            // entirely.
            String companyIdStr = Base64Utils.encode(RsaUtils.encryptByPublicKey(String.valueOf(companyId).getBytes("UTF-8"), Config.getPublicKey()));

            Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                    .getAdvInfo(companyIdStr)
                    .map(new HttpResultFunc2<>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io());

            view.getRxManager().add(observable.subscribe(new MySubscriber<List<AdvInfo>>(context,
                    false, false, (List<AdvInfo> list) -> {
                List<AdvInfo> headList = new ArrayList<>();
                List<AdvInfo> tipList = new ArrayList<>();
                // A null or empty list yields one placeholder banner marked local_image with an
                // empty link and sort 1, and no tip entries.
                if (list == null || list.size() == 0) {
                    AdvInfo advInfo = new AdvInfo();
                    advInfo.advertisementImg = "local_image";
                    advInfo.urlAddress = "";
                    advInfo.sort = 1;
                    headList.add(advInfo);
                } else {
                    for (AdvInfo info : list) {
                        // Position 1 goes to banners, 2 to tips and 3 to both; for positions [1,
                        // 3, 2] the banner list gets the first two items and the tip list the last
                        // two.
                        if (info.displayPosition == 1 || info.displayPosition == 3) {
                            headList.add(info);
                        }
                        if (info.displayPosition == 2 || info.displayPosition == 3) {
                            tipList.add(info);
                        }
                    }
                    // Both lists are ordered by AdvInfo's own compareTo.
                    Collections.sort(headList);
                    Collections.sort(tipList);
                }

                // The tip dialog goes to the view at most once per presenter, on the first
                // response with tip entries, while banners are updated on every response.
                if (tipList.size()>0 && !isFirst) {
                    isFirst = true;
                    view.setTipDialog(tipList);
                }

                view.setBannerList(headList);
            })));
        }catch (Exception e){
            Log.e("", e.getMessage());
        }
    }

    private long advId;//广告的dialog的id
    /**
     * Set when the tip list is first handed to the view.
     */
    private boolean isFirst;

    /**
     * advId is generated once and reused, so every HomeDialog built here shares one id and
     * removeCurrentDialog drops all of them together.
     */
    private void createDialog(List<AdvInfo> list) {
        if (advId==0L){
            advId= ViewCompat.generateViewId();
        }

        homeDialog = new HomeDialog(context, list);
        homeDialog.setId(advId);
        homeDialog.setCanceledOnTouchOutside(false);
        homeDialog.setOnDismissListener(onDismissListener);
        stack.add(homeDialog);
        findDialogToShow();
    }

    public HomeDialog getHomeDialog() {
        return homeDialog;
    }

    /**
     * Queues one reward dialog per returned record; the first is shown and the rest wait in stack
     * until the visible one is removed.
     */
    public void loadCouponList() {
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getNewCoupons()
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        view.getRxManager().add(observable.subscribe(new MySubscriber<>(context,
                false, false, new NoErrSubscriberListener<List<RecordResource>>() {

            @Override
            public void onNext(List<RecordResource> recordResources) {
                if (recordResources != null) {
                    for (RecordResource recordResource : recordResources) {
                        showDialog(recordResource);
                    }
                }
            }

        })));
    }

    /**
     * With no stored company id (0) it only stops the refresh indicator and sends nothing.
     */
    public void loadHomeInfo(String companyId, String type) {
        long cId = EmUtil.getCompanyId();
        if (cId == 0){
            view.stopRefresh();
            return;
        }

        String companyIdStr = null;
        try {
            companyIdStr = Base64Utils.encode(RsaUtils.encryptByPublicKey(String.valueOf(cId).getBytes("UTF-8"), Config.getPublicKey()));
        }catch (Exception e){
            Log.e("", e.getMessage());
        }
        Log.e("HomePresenter","companyId==="+ cId+",companyStr==="+companyIdStr);

        // The request sends the companyId and type parameters as given. It has no HttpResultFunc2
        // map, so the listener receives the whole BusinessItemEntity and reads its data list.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                .getBusinessItem(companyId,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        view.getRxManager().add(observable.subscribe(new MySubscriber<BusinessItemEntity>(context, false, false, new HaveErrSubscriberListener<BusinessItemEntity>() {

            @Override
            public void onNext(BusinessItemEntity entity) {
                view.stopRefresh();
                view.setHomeInfo(entity.getData());
            }

            @Override
            public void onError(int errorCode) {
                // Both outcomes stop the refresh indicator.
                view.stopRefresh();
            }

        })));
    }

    /**
     * Builds two identical CouponInfo entries locally, without a request, and passes them to the
     * view.
     */
    public void loadCouponData() {
        List<CouponInfo> list = new ArrayList<>();
        CouponInfo info;
        for (int i = 0; i < 2; i++) {
            info = new CouponInfo();
            info.setDetail("\u5957\u9910\u62fc\u56e2 \u6253\u8f66\u5957\u9910");
            info.setTitle("\u77f3\u5bb6\u5e84\u62fc\u8f66\u5957\u9910");
            list.add(info);
        }
        view.setCouponData(list);
    }


    /**
     * Removes every queued dialog whose id equals currentShowId, using the iterator so the list
     * can change while being walked, then shows the next one; an empty stack does nothing.
     */
    public void removeCurrentDialog() {
        if (stack.size() > 0) {
            Iterator<CommonDialog> it = stack.iterator();
            while (it.hasNext()) {
                if (it.next().getId() == currentShowId) {
                    it.remove();
                }
            }
            findDialogToShow();
        }
    }

    /**
     * Shows stack[0] only when no queued dialog is visible, and records its id; for example, a
     * dialog added while another is showing waits until that one is removed.
     */
    private void findDialogToShow() {
        for (CommonDialog dialog : stack) {
            if (dialog.isShowing()) {
                return;
            }
        }
        if (stack.size() > 0) {
            currentShowId = stack.get(0).getId();
            stack.get(0).show();
        }
    }

    public void showDialog(RecordResource recordResource) {
        if (recordResource != null) {
            // A record id of 0 is replaced by a generated view id, written back into the record,
            // so removeCurrentDialog can match this dialog; a null record is ignored.
            if (recordResource.id==0L){
                recordResource.id=ViewCompat.generateViewId();
            }

            RewardDialog rewardDialog = new RewardDialog(context);
            rewardDialog.setData(recordResource);
            rewardDialog.setOnDismissListener(onDismissListener);
            rewardDialog.setId(recordResource.id);
            stack.add(rewardDialog);
            findDialogToShow();
        }
    }

}
