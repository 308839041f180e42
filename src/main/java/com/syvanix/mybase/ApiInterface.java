/*
 * Declares the Retrofit service with two POST calls to the blank relative path " ". The first
 * sends the form field "anro" and parses a ResModel. The second posts a raw JSON string.
 */
package com.syvanix.mybase;

import com.syvanix.Models.ResModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiInterface
{
    @FormUrlEncoded
    @POST(" ")
    Call<ResModel> getSportResponse(
                                    @Field("anro") String anro);

    @Headers("Content-Type: application/json")
    @POST(" ")
    Call<String> getdata(@Body String pRequest);
}
