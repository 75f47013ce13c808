/*
 * Declares the server's two form-posted account calls. Retrofit sends each parameter as the named
 * form field, and both replies decode into a LoginResponse.
 */
package com.landelio.brighttutee.api;

import com.landelio.brighttutee.model.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    @FormUrlEncoded
    @POST("login")
    Call<LoginResponse> login(@Field("user_name") String userName, @Field("password") String password);

    @FormUrlEncoded
    @POST("register")
    Call<LoginResponse> register(@Field("name") String name, @Field("mobile") String mobile,
                                 @Field("user_name") String userName, @Field("password") String password);
}
