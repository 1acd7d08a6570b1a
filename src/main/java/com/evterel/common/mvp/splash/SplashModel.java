/*
 * Fetches company info for a position. Each of the four location values is turned into text,
 * encrypted with RsaUtils using EnDeCodeConstants.PUBLIC_KEY, Base64-encoded and sent to the
 * company-info endpoint. The returned Observable runs the request on the io scheduler and delivers
 * on the Android main thread. If any step inside the try throws, the message is logged and null is
 * returned, so callers must check for null.
 */
package com.evterel.common.mvp.splash;

import android.content.Context;

import com.evterel.common.CommonService;
import com.evterel.component.Config;
import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.utils.Base64Utils;
import com.evterel.component.utils.EnDeCodeConstants;
import com.evterel.component.utils.Log;
import com.evterel.component.utils.RsaUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashModel implements SplashContract.Model {

    private Context context;

    public SplashModel(Context context) {
        this.context = context;
    }

    @Override
    public Observable<CompanyInfo> loadCompanyInfo(double lat, double lng, String adCode, String cityCode) {
        try {
            String rsaLat = Base64Utils.encode(RsaUtils.encryptByPublicKey((String.valueOf(lat)).getBytes("UTF-8"), EnDeCodeConstants.PUBLIC_KEY));
            String rsaLng = Base64Utils.encode(RsaUtils.encryptByPublicKey((String.valueOf(lng)).getBytes("UTF-8"), EnDeCodeConstants.PUBLIC_KEY));
            // String.valueOf turns a null adCode or cityCode into the text "null", which is then
            // encrypted like any other value.
            String rsaAdCode = Base64Utils.encode(RsaUtils.encryptByPublicKey((String.valueOf(adCode)).getBytes("UTF-8"), EnDeCodeConstants.PUBLIC_KEY));
            String rsaCityCode = Base64Utils.encode(RsaUtils.encryptByPublicKey((String.valueOf(cityCode)).getBytes("UTF-8"), EnDeCodeConstants.PUBLIC_KEY));

            // The service receives the values as adCode, cityCode, lat, lng, which is a different
            // order from this method's parameters.
            return ApiManager.getInstance().createApi(Config.HOST, CommonService.class)
                    .getCompanyInfo(rsaAdCode, rsaCityCode, rsaLat, rsaLng)
                    .map(new HttpResultFunc2<>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
        return null;
    }
}
