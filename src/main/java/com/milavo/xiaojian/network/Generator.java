package com.milavo.xiaojian.network;

import android.content.Context;

import com.evterel.component.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit behind HttpUrlApi on the app's host (Config.HOST). Request bodies are the
 * presenters' FormBody (mapStr=JSON); other bodies go out as JSON through StringConverterFactory.
 * Answers come back as ResponseBody and are read with Gson by the presenters.
 */
public class Generator {

    public static Retrofit retrofit(Context context) {
        return new Retrofit.Builder()
                .baseUrl(Config.HOST)
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
