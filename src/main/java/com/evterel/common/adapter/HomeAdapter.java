/*
 * Renders home-screen business entries as an icon and a label, and routes taps to the matching
 * module. Each entry is a DataBean with a value code and a label. convert maps the value code to a
 * local mipmap drawn through Glide. onItemClick, registered on the adapter itself in the
 * constructor, sends users without the "isLogin" preference to LoginActivity. Logged-in users are
 * dispatched on the same code to an ARouter path or a "coming soon" toast. The "special" entry
 * first checks the cached "userInfo" JSON and shows SexInfoDialog when sex is 0 or 3.
 */
package com.evterel.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evterel.common.R;
import com.evterel.common.activity.LoginActivity;
import com.evterel.common.entity.BusinessItemEntity;
import com.evterel.common.entity.PassengerInfoResult;
import com.evterel.common.widget.SexInfoDialog;
import com.evterel.component.app.XApp;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：  主页选择器
 **/
public class HomeAdapter extends BaseQuickAdapter<BusinessItemEntity.DataBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener{
    /**
     * Used to start LoginActivity, show toasts and build SexInfoDialog.
     */
    private Context context;
    /**
     * Codes compared against "special" in onItemClick. It starts empty, so that loop runs zero
     * times until setValues is called.
     */
    private List<String>  values;

    public HomeAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
        values = new ArrayList<>();
        // Registers this adapter as its own listener, so taps reach onItemClick below.
        this.setOnItemClickListener(this);
    }

    public void setValues(List<String> values){
        // Kept by reference, not copied.
        this.values= values;
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessItemEntity.DataBean item) {
        //区别json数据设置图片
        ImageView imageView1 = helper.getView(R.id.icon_iv);
        // "rental" and any code not listed leave resourceId at 0, and that 0 is what Glide is
        // asked to load.
        int resourceId = 0;
        // getValue() must be non-null here, since equals is called on it.
        if (item.getValue().equals("special")){
            resourceId = R.mipmap.icon_special_car;
        }else if (item.getValue().equals("cityline")){
            resourceId = R.mipmap.icon_intercity_carpool;
        }else if (item.getValue().equals("taxi")){
            resourceId = R.mipmap.icon_intercity_carpool;
        }else if (item.getValue().equals("country")){
            resourceId = R.mipmap.icon_custom_bus;
        }else if (item.getValue().equals("rental")){
            //租车
        }else if (item.getValue().equals("custom")){
            resourceId = R.mipmap.icon_custom_bus;
        }else if (item.getValue().equals("carpool")){
            resourceId = R.mipmap.icon_intercity_carpool;
        }else if (item.getValue().equals("xiaojian")){
            resourceId = R.mipmap.icon_smallclothes_express;
        }else if (item.getValue().equals("airline")){
            resourceId = R.mipmap.icon_transfer;
        }else if (item.getValue().equals("commute")){
            resourceId = R.mipmap.shangxiaban;
        }

        // ic_chartered_car shows until the mipmap resource is loaded.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_chartered_car)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(imageView1.getContext())
                .load(resourceId)
                .apply(options)
                .into(imageView1);
        //区别json数据设置文本
        helper.setText(R.id.select_tv,item.getLabel());
    }

    /**
     * Reads "isLogin" from the app preferences; it is false when the key is absent.
     */
    private boolean getIsLogin() {
        return XApp.getMyPreferences().getBoolean("isLogin",false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!getIsLogin()){  // 没有登陆就跳转登陆界面，不能直接使用
            Intent intent =new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }else{
            // The code is read from the adapter's data at the tapped position; a blank code ends
            // the tap with no feedback.
            String flg = ((BusinessItemEntity.DataBean)adapter.getData().get(position)).getValue();

            if (StringUtils.isBlank(flg)) {
                return;
            }
            if (flg.equals("special")) {//专车
                boolean isStartServiceZhuanChe = false;
                // Becomes true if any entry in values equals "special"; for example, values
                // ["taxi","special"] gives true. The result is only written to the log below.
                for (String s:values){
                    if (flg.equals(s)){
                        isStartServiceZhuanChe = true;
                    }
                }
                // Defaults to an empty string when no profile is cached; an empty string skips the
                // sex check and goes straight to navigation.
                String userInfoJson = XApp.getMyPreferences().getString("userInfo","");
                if (userInfoJson == null){
                    ToastUtil.showMessage(context, "正在获取个人信息,请稍候");
                    return;
                }
                if (!TextUtils.isEmpty(userInfoJson)){
                    PassengerInfoResult passengerInfoResult = new Gson().fromJson(userInfoJson,PassengerInfoResult.class);
                    // Sex values 0 and 3 show SexInfoDialog and stop, so ZhuancheActivity opens
                    // only on a later tap once the cached profile holds another value.
                    if (passengerInfoResult.sex==3||passengerInfoResult.sex==0){
                        SexInfoDialog dialogView = new SexInfoDialog(context, null);
                        dialogView.show();
                        return;
                    }
                }
                Log.e("HomeAdapter","isStartServiceZhuanChe==="+isStartServiceZhuanChe);
                // Passes the entry's label as the "title" extra.
                ARouter.getInstance().build("/zhuanche/ZhuancheActivity")
                        .withString("title",((BusinessItemEntity.DataBean)adapter.getData().get(position)).getLabel())
                        .navigation();
            } else if (flg.equals("cityline")) {// 跨城拼车
                ARouter.getInstance().build("/cityline/CitylineMainActivity").navigation();

            } else if (flg.equals("taxi")) {
                ARouter.getInstance().build("/taxi/TaxiActivity").navigation();

            } else if (flg.equals("chartered")) {//包机
                ToastUtil.showMessage(context, "敬请期待");
            } else if (flg.equals("country")) {
                ARouter.getInstance().build("/dzbus/DzBusActivity").navigation();

            } else if (flg.equals("rental")) {//租车
                // Navigates and also shows the "coming soon" toast.
                ARouter.getInstance().build("/rental/CreateOrderActivity").navigation();
                ToastUtil.showMessage(context,"敬请期待");

            } else if (flg.equals("custom")) {
                ARouter.getInstance().build("/dzbus/DzBusActivity").navigation();
            } else if (flg.equals("carpool")) {//同城拼车
                ARouter.getInstance().build("/pinche/CarpoolActivity").navigation();
            } else if (flg.equals("xiaojian")) {
                ARouter.getInstance().build("/xiaojian/XiaoJianExpressActivity").navigation();
            } else if (flg.equals("airline")) {//中转
                ARouter.getInstance().build("/fight/TransferMainActivity").navigation();
            } else if (flg.equals("commute")) {//上下班
                ARouter.getInstance().build("/companybus/CompanyBusMainActivity").navigation();
            } else {
                // Any other code, including "chartered" above and unknown ones, only shows a
                // toast.
                ToastUtil.showMessage(context, "敬请期待");
            }
        }


}

}
