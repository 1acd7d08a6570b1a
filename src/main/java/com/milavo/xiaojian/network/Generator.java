package com.milavo.xiaojian.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evterel.component.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit behind HttpUrlApi on the app's host (Config.HOST). Request bodies are the
 * presenters' FormBody (mapStr=JSON); other bodies go out as JSON through StringConverterFactory.
 * Answers come back as ResponseBody, which the presenters read with Gson, and their callbacks run
 * on the main thread, since they update the screens.
 */
public class Generator {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Retrofit retrofit(Context context) {
        return new Retrofit.Builder()
                .baseUrl(Config.HOST)
                .callbackExecutor(MAIN::post)
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
