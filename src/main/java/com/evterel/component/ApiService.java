/*
 * Declares two order-evaluation calls for a Retrofit client. A GET returns the tag strings for an
 * order and star count, and a form POST sends the star score and the text.
 */
package com.evterel.component;

import com.evterel.component.result.EmResult2;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Retrofit service for order evaluation: the tags offered for a star score, and the evaluation
 * itself.
 */
public interface ApiService {

    @GET("/api/v1/public/passenger/evaluate/tags")
    Observable<EmResult2<List<String>>> queryOrderEvas(@Query("orderId") long orderId,
                                                       @Query("star") int star);

    /**
     * Form-encoded, so each Field becomes a body parameter; the star score is sent as a double
     * here, while the tag query takes an int.
     */
    @FormUrlEncoded
    @POST("/api/v1/public/passenger/evaluate")
    Observable<EmResult2<Object>> evaOrder(@Field("orderId") long orderId,
                                           @Field("content") String content,
                                           @Field("star") double star);
}
