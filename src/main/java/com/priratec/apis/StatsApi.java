package com.priratec.apis;

import com.priratec.modelclasses.stats.Stats;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Call;

public interface StatsApi {
    /**
     * The GET and POST methods share one path.
     */
    @GET(value = ApiUtils.BASE_VERSION_URL + "stats.php")
    Call<Stats> getStats(
            @Query(value = "id") String id,
            @Query(value = "h") String hash,
            @Query(value = "p") String page
    );

    /**
     * Unlike the other POST methods, every field here, "h" and "p" included, uses Field without
     * encoded = true.
     */
    @FormUrlEncoded
    @POST(value = ApiUtils.BASE_VERSION_URL + "stats.php")
    Call<Stats> postStats(
            @Field(value = "f") String fav,
            @Field(value = "id") String id,
            @Field(value = "h") String hash,
            @Field(value = "p") String page
    );

}
