package com.priratec.apis;

import oklo.ke;

import retrofit2.m;

public class RetrofitClient {
    /**
     * Built once and reused for every later call, regardless of the argument.
     */
    private static m retrofit;

    /**
     * The baseUrl is honored only on the first call; later values are ignored. The null check is
     * unsynchronized.
     */
    public static m getClient(String baseUrl) {
        if (retrofit == null) {
            retrofit = new m.a()
                    .a(baseUrl)
                    .a(ke.a())
                    .a();
        }

        return retrofit;
    }

}
