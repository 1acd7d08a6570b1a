package com.evterel.component.network;

import android.text.TextUtils;

import com.evterel.component.Config;
import com.evterel.component.app.XApp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. Every request carries the app key and the passenger's token
 * ("token", from the login) as headers. An empty base URL (services whose methods carry absolute
 * URLs) falls back to Config.HOST, since Retrofit needs one.
 */
public class ApiManager {

    private static ApiManager instance;

    private OkHttpClient client;

    private ApiManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request().newBuilder()
                            .header("appKey", Config.APP_KEY)
                            .header("token", XApp.getMyPreferences().getString("sp_token", ""))
                            .build();
                    return chain.proceed(request);
                })
                .build();
    }

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public <T> T createApi(String baseUrl, Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(TextUtils.isEmpty(baseUrl) ? Config.HOST : baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
