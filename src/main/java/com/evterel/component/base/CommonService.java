/*
 * Declares a Retrofit GET call that sends adcode, citycode, latitude and longitude as query
 * parameters and emits the company info wrapped in EmResult2 through an RxJava Observable. All
 * four values are strings, so callers format coordinates before the call.
 */
package com.evterel.component.base;

import com.evterel.component.entity.CompanyInfo;
import com.evterel.component.result.EmResult2;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface CommonService {
    /**
     * 根据经纬度获取城市车企信息
     */
    @GET("/api/v1/public/system/company/enclosure")
    Observable<EmResult2<CompanyInfo>> getCompanyInfo(@Query("adcode") String adcode,
                                                      @Query("citycode") String citycode,
                                                      @Query("lat") String lat,
                                                      @Query("lng") String lng);
}
