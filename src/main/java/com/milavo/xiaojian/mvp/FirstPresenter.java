/*
 * Starts server requests through XiaoJianModel and registers each resulting subscription with the
 * view's RxManager. The model returns observables that already run on an IO thread and deliver on
 * the Android main thread. Each one is subscribed with a MySubscriber that wraps the shared
 * context and a NoErrSubscriberListener typed to the expected bean. The other methods collect
 * request fields into a JSONObject and wrap its text in a form body under the single key "mapStr".
 * The context, model and view are set once by the constructor and are read by every request
 * method.
 */
package com.milavo.xiaojian.mvp;

import android.content.Context;

import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.rxmvp.BasePresenter;
import com.evterel.component.utils.Log;
import com.milavo.xiaojian.entity.AddressInfoBean;
import com.milavo.xiaojian.entity.BaseBean;
import com.milavo.xiaojian.entity.FirstDataBean;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;

public class FirstPresenter extends BasePresenter {
    private Context context;
    private XiaoJianModel model;
    private XiaoJianContract.View view;
    /**
     * All three references are stored as given, so a null model or view makes the request methods
     * that dereference them throw NullPointerException.
     */
    public FirstPresenter(Context context,XiaoJianModel model,XiaoJianContract.View view){
        this.context=context;this.model=model;this.view=view;
    }
    public void getMainOrder(String courier_id,String page){
        // Subscribing is what starts the chain built by the model, and the model's observeOn means
        // onNext is delivered on the Android main thread.
        Subscription subscription=model.getFirstAllOrder(courier_id,page)
                .subscribe(new MySubscriber(
                        context,
                        true,
                        true,
                        new NoErrSubscriberListener<FirstDataBean>() {
                            @Override
                            public void onNext(FirstDataBean firstDataBean) {

                            }
                        }
                ));
        // The local variable goes out of scope here, so the view's RxManager is the only place
        // this presenter keeps the subscription.
        view.getRxManager().add(subscription);
    }
    public void addInvoice(String invoice_type,String address,String rise, String code, String phone)//添加发票
    {
        // Collects the invoice fields with user_id set to the literal "2" and the address stored
        // under the key invoicet_address.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("user_id","2");
            jsonObject.put("invoice_type",invoice_type);
            jsonObject.put("invoicet_address",address);
            jsonObject.put("invoice_rise",rise);
            jsonObject.put("invoice_code", code);
            jsonObject.put("invoice_phone", phone);
            // The whole JSON text becomes one form field, so a call with type "1" sends
            // mapStr={"user_id":"2","invoice_type":"1",...} rather than separate fields.
            FormBody formBody = new FormBody.Builder()
                    .add("mapStr", jsonObject.toString())
                    .build();
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * The int is converted with String.valueOf and given as the model's first argument, with
     * courier_id as its second, so i=3 reaches the model as "3".
     */
    public void getAddressData(int i,String courier_id){
        Subscription subscription=model.getAddressData(String.valueOf(i),courier_id)
                .subscribe(new MySubscriber(
                        context,
                        true,
                        true,
                        new NoErrSubscriberListener<AddressInfoBean>() {
                            @Override
                            public void onNext(AddressInfoBean addressInfoBean) {

                            }
                        }
                ));
        view.getRxManager().add(subscription);
    }
    public void delAddress(String address_id){
        Subscription subscription=model.delAddress(address_id)
                .subscribe(new MySubscriber(
                        context,
                        true,
                        true,
                        new NoErrSubscriberListener<BaseBean>() {
                            @Override
                            public void onNext(BaseBean baseBean) {

                            }
                        }
                ));
        view.getRxManager().add(subscription);
    }
    /**
     * flag_main is forwarded unchanged as the model's flag argument, after address_id and
     * courier_id.
     */
    public void setDefault(String address_id,String courier_id,String flag_main){
        Subscription subscription=model.setDefaultAddress(address_id, courier_id, flag_main)
                .subscribe(new MySubscriber(
                        context,
                        true,
                        true,
                        new NoErrSubscriberListener<BaseBean>() {
                            @Override
                            public void onNext(BaseBean baseBean) {

                            }
                        }
                ));
        view.getRxManager().add(subscription);
    }
    /**
     * The six bank fields go to the model in the same order they arrive here.
     */
    public void addBankCard(String courier_id,String bank_name,String bank_userid,String bank_username,String bank_address,String bank_mobile){
        Subscription subscription=model.addBankCard(courier_id, bank_name, bank_userid, bank_username, bank_address, bank_mobile)
                .subscribe(new MySubscriber(
                        context,
                        true,
                        true,
                        new NoErrSubscriberListener<BaseBean>() {
                            @Override
                            public void onNext(BaseBean baseBean) {

                            }
                        }
                ));
        view.getRxManager().add(subscription);
    }
    public void getBank(){
        // Takes no input, and the response is handled as a plain BaseBean.
        Subscription subscription=model.queryBanks()
                .subscribe(new MySubscriber(
                        context,
                        true,
                        true,
                        new NoErrSubscriberListener<BaseBean>() {
                            @Override
                            public void onNext(BaseBean baseBean) {

                            }
                        }
                ));
        view.getRxManager().add(subscription);
    }



    public void getBankCardData(String courier_id)
    {
        // Wraps only the courier id, giving mapStr={"courier_id":"..."}.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("courier_id",courier_id);
            FormBody formBody = new FormBody.Builder()
                    .add("mapStr", jsonObject.toString())
                    .build();
        }catch (JSONException e){
            e.printStackTrace();
        }


    }



    public void delBankCard(final String mybank_id)
    {
        // Sends only the card id under the key mybank_id.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("mybank_id",mybank_id);
            FormBody formBody = new FormBody.Builder()
                    .add("mapStr", jsonObject.toString())
                    .build();
        }catch (JSONException e){
            e.printStackTrace();
        }


    }




    public void getFirst(){
        // Puts an empty searchName and a literal courier_id, so the built body does not depend on
        // any caller input.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("searchName","");
            jsonObject.put("courier_id","12345681");
            FormBody formBody = new FormBody.Builder()
                    .add("mapStr", jsonObject.toString())
                    .build();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    public void getCourierInfo()
    {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("courier_id", "12345681");
            FormBody formBody = new FormBody.Builder()
                    .add("mapStr", jsonObject.toString())
                    .build();
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * Wraps the order id alone as {"order_id":"..."}.
     */
    public void getCourierOrderDetail(final String order_id)//订单详情
    {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("order_id",order_id);
            FormBody formBody = new FormBody.Builder()
                    .add("mapStr", jsonObject.toString())
                    .build();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    public void delOrder(int flag,String order_actual_price,
                         String order_cost_price,String order_id,String courier_id){
        JSONObject jsonObject=new JSONObject();
        try {
            // flag is stored as a JSON number while the prices and ids stay strings, so flag=1 and
            // order_id="9" serialize as "flag":1 and "order_id":"9".
            jsonObject.put("flag",flag);
            jsonObject.put("order_actual_price",order_actual_price);
            jsonObject.put("order_cost_price",order_cost_price);
            jsonObject.put("order_id",order_id);
            jsonObject.put("courier_id",courier_id);

            FormBody formBody = new FormBody.Builder()
                    .add("mapStr", jsonObject.toString())
                    .build();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    public void getCourierOrder()//快递员订单
    {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("courier_id", "12345681");
            FormBody formBody = new FormBody.Builder()
                    .add("mapStr", jsonObject.toString())
                    .build();
        } catch (JSONException e) {
            // Unlike the other builders, a JSON failure here goes to Log.e with an empty tag
            // instead of printStackTrace.
            Log.e("",e.getMessage());
        }

    }
}
