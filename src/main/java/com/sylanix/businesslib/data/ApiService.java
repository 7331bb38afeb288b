/*
 * Retrofit declarations of the backend calls, each returning a Flowable of an ApiResponse envelope
 * whose data type depends on the call. Form-encoded POSTs send their @Field arguments as the
 * request body, while the GETs take no arguments.
 */
package com.sylanix.businesslib.data;

import com.sylanix.library.mvp.libraryentrance.data.AllBookData;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path of
     * the base URL, while the other endpoints here are relative to the base URL.
     */
    @FormUrlEncoded
    @POST("/v2/member/passport/login")
    Flowable<ApiResponse<UserEntity>> login(@Field("age") String age,
                                     @Field("grade") String grade,
                                     @Field("client") String client,
                                     @Field("city") String city,
                                     @Field("area") String area,
                                     @Field("sex") String sex,
                                     @Field("province") String province);


    @GET("v2/api/api/conf-data")
    Flowable<ApiResponse<ConfigResponse>> getConfig();

    /**
     * All order fields, including money_paid and pay_time, travel as strings, so the caller must
     * format the amount and time itself.
     */
    @FormUrlEncoded
    @POST("v2/member/order/add")
    Flowable<ApiResponse<Object>> addOrder(
            @Field("product_id") String product_id,
            @Field("goods_name") String goods_name,
            @Field("goods_type") String goods_type,
            @Field("money_paid") String money_paid,
            @Field("order_no") String order_no,
            @Field("pay_time") String pay_time
    );

    @FormUrlEncoded
    @POST("v2/member/order/cancel")
    Flowable<ApiResponse<Object>> cancelOrder(
            @Field("order_no") String order_no
    );

    /**
     * The payload type AllBookData comes from the library module, so this reply is parsed into
     * that module's model.
     */
    @GET("v2/book/book/all")
    Flowable<ApiResponse<AllBookData>> getAllBooks();

    @FormUrlEncoded
    @POST("v2/card/card/use")
    Flowable<ApiResponse<Object>> useCard(
            @Field("product_id") String product_id,
            @Field("password_code") String password_code,
            @Field("device") String device
    );
}
