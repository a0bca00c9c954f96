/*
 * Holds one lazily created Retrofit instance with a Gson converter, shared by every caller of
 * getClient.
 */
package com.priratec.apis;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;

    /**
     * The instance is created on the first call. The baseUrl given then stays, and later baseUrl
     * arguments are ignored.
     */
    public static Retrofit getClient(String baseUrl) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }

}
