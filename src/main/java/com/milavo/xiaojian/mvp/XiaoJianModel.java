/*
 * Builds one Observable per server call, and every method follows the same chain. It gets a
 * XiaojianService from ApiManager for Config.HOST, calls the endpoint with the same name, and maps
 * the response through HttpResultFunc2 to the typed bean. The work runs on Schedulers.io, and
 * results are delivered on the Android main thread. The class holds no fields, so instances are
 * interchangeable. Callers such as FirstPresenter subscribe to the returned Observable and own the
 * resulting Subscription.
 */
package com.milavo.xiaojian.mvp;

import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.milavo.xiaojian.XiaojianService;
import com.milavo.xiaojian.entity.AddressInfoBean;
import com.milavo.xiaojian.entity.BaseBean;
import com.milavo.xiaojian.entity.DoorTimeBean;
import com.milavo.xiaojian.entity.EditAddressBean;
import com.milavo.xiaojian.entity.ExpressBean;
import com.milavo.xiaojian.entity.ExpressRouteBean;
import com.milavo.xiaojian.entity.FirstDataBean;
import com.milavo.xiaojian.entity.MessageBean;
import com.milavo.xiaojian.entity.OrderBean;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class XiaoJianModel {

    /**
     * FirstPresenter passes its page value as start, and both arguments are forwarded to the
     * service in order.
     */
    public Observable<FirstDataBean> getFirstAllOrder(String courier_id,String start){
        return ApiManager.getInstance()
                .createApi(Config.HOST, XiaojianService.class)
                .getFirstAllOrder(courier_id,start)
                .map(new HttpResultFunc2<FirstDataBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Arguments are forwarded by position, so whatever the caller puts first arrives at the
     * service as courier_id.
     */
    public Observable<AddressInfoBean> getAddressData(String courier_id,String status){
        return ApiManager.getInstance()
                .createApi(Config.HOST, XiaojianService.class)
                .getAddressData(courier_id,status)
                .map(new HttpResultFunc2<AddressInfoBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes by address id and yields only a BaseBean, with no address data returned.
     */
    public Observable<BaseBean> delAddress(String address_id){
        return ApiManager.getInstance()
                .createApi(Config.HOST, XiaojianService.class)
                .delAddress(address_id)
                .map(new HttpResultFunc2<BaseBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * flag is forwarded unchanged after address_id and courier_id.
     */
    public Observable<BaseBean> setDefaultAddress(String address_id,String courier_id,String flag){
        return ApiManager.getInstance()
                .createApi(Config.HOST, XiaojianService.class)
                .setDefaultAddress(address_id, courier_id, flag)
                .map(new HttpResultFunc2<BaseBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * The six strings are passed to the service in declaration order, so swapping two at the call
     * site changes which field the server receives.
     */
    public Observable<BaseBean> addBankCard(String courier_id,String bank_name,
                                            String bank_userid,String bank_username,
                                            String bank_address,String bank_mobile){
        return ApiManager.getInstance()
                .createApi(Config.HOST, XiaojianService.class)
                .addBankCard(courier_id, bank_name, bank_userid, bank_username, bank_address, bank_mobile)
                .map(new HttpResultFunc2<BaseBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Has no parameters, and the result is typed as BaseBean rather than a bank-specific bean.
     */
    public Observable<BaseBean> queryBanks(){
        return ApiManager.getInstance()
                .createApi(Config.HOST, XiaojianService.class)
                .queryBanks()
                .map(new HttpResultFunc2<BaseBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }





    /**
     * Looks up by order_main_id and yields an OrderBean.
     */
    public Observable<OrderBean> getOrderMain(String order_main_id){
        return ApiManager.getInstance()
                .createApi(Config.HOST, XiaojianService.class)
                .getOrderMain(order_main_id)
                .map(new HttpResultFunc2<OrderBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }
    /**
     * Uses the same order_main_id key as getOrderMain but yields a DoorTimeBean.
     */
    public Observable<DoorTimeBean> getDoorTime(String order_main_id){
        return ApiManager.getInstance()
                .createApi(Config.HOST, XiaojianService.class)
                .getDoorTime(order_main_id)
                .map(new HttpResultFunc2<DoorTimeBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Has no parameters and yields an ExpressBean.
     */
    public Observable<ExpressBean> getExpress(){
        return ApiManager.getInstance()
                .createApi(Config.HOST, XiaojianService.class)
                .getExpress()
                .map(new HttpResultFunc2<ExpressBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Passes the whole AddressInfoBean object to the service, and the response is typed as
     * EditAddressBean, not as the bean that was sent.
     */
    public Observable<EditAddressBean> updataAddress(AddressInfoBean addressInfoBean){
        return ApiManager.getInstance()
                .createApi(Config.HOST, XiaojianService.class)
                .updataAddress(addressInfoBean)
                .map(new HttpResultFunc2<EditAddressBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Sends the bean together with addressNum, and the response is a plain BaseBean.
     */
    public Observable<BaseBean> addAddress(AddressInfoBean addressInfoBean,String addressNum){
        return ApiManager.getInstance()
                .createApi(Config.HOST, XiaojianService.class)
                .addAddress(addressInfoBean,addressNum)
                .map(new HttpResultFunc2<BaseBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Fetches by courier id alone and yields a MessageBean.
     */
    public Observable<MessageBean> getMsgData(String courier_id){
        return ApiManager.getInstance()
                .createApi(Config.HOST, XiaojianService.class)
                .getMsgData(courier_id)
                .map(new HttpResultFunc2<MessageBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Forwards all three ids in order and yields an ExpressRouteBean.
     */
    public Observable<ExpressRouteBean> getExpressRouteData(String courier_id,String order_id,String express_id){
        return ApiManager.getInstance()
                .createApi(Config.HOST, XiaojianService.class)
                .getExpressRouteData(courier_id,order_id,express_id)
                .map(new HttpResultFunc2<ExpressRouteBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }
}
