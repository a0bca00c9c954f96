/*
 * Builds Retrofit proxies for this package's service interfaces, all against BASE_URL. Every
 * getter but getTranslationApi builds a new Retrofit instance on each call. getTranslationApi
 * reuses the single instance cached by RetrofitClient. Retrofit asks converter factories in the
 * order they were added. getStatsApi adds only Gson, so an empty Stats body reaches Gson. The
 * other builders put NullOnEmptyConverterFactory first.
 */
package com.priratec.apis;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtils {

    /**
     * Not final, and read each time a getter runs, so reassigning it changes the host for later
     * proxies. It does not affect getTranslationApi once RetrofitClient has built its instance.
     */
    public static String BASE_URL = "https://app.example";
    /**
     * Starts with "/", so Retrofit resolves each endpoint path from the host root. Any path inside
     * BASE_URL is dropped.
     */
    public static final String BASE_VERSION_URL = "/api/v1/";

    /**
     * Private so the class is never instantiated; everything is reached through the static
     * getters.
     */
    private ApiUtils() {
    }

    /**
     * Stats responses skip the null-on-empty step, so an empty body is handed straight to Gson
     * rather than becoming null.
     */
    public static StatsApi getStatsApi() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(StatsApi.class);
    }

    /**
     * NullOnEmptyConverterFactory is registered before the two GsonConverterFactory.create()
     * entries, so an empty body gives null before Gson reads it. The same ordering is used in each
     * getter below.
     */
    public static CommentsApi getCommentsApi() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CommentsApi.class);
    }

    public static CommentsSmallApi getCommentsSmallApi() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CommentsSmallApi.class);
    }

    public static RatingsApi getRatingsApi() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RatingsApi.class);
    }

    /**
     * Uses the shared RetrofitClient instance instead of building one, so its converters are Gson
     * only and its base URL is whichever one was passed first.
     */
    public static TranslationApi getTranslationApi() {
        return RetrofitClient.getClient(BASE_URL).create(TranslationApi.class);
    }

    public static UserApi getUserApi() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UserApi.class);
    }

    public static RequestApi getRequestApi() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RequestApi.class);
    }

}
