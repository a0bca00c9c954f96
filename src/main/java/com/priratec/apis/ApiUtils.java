package com.priratec.apis;

import oklo.ke;

import retrofit2.m;

public class ApiUtils {

    /**
     * Not final, so it can be reassigned at runtime. Each getter except getTranslationApi reads it
     * again on every call.
     */
    public static String BASE_URL = "https://app.example";
    /**
     * This must stay a compile-time constant because the interfaces concatenate it inside
     * annotation values.
     */
    public static final String BASE_VERSION_URL = "/api/v1/";

    private ApiUtils() {
    }

    /**
     * A new builder runs on every call, so callers that cache the result avoid rebuilding it.
     */
    public static StatsApi getStatsApi() {
        return new m.a()
                .a(BASE_URL)
                .a(ke.a())
                .a()
                .a(StatsApi.class);
    }

    /**
     * NullOnEmptyConverterFactory is registered between two ke.a() entries. The same ordering is
     * used in each getter below.
     */
    public static CommentsApi getCommentsApi() {
        return new m.a()
                .a(BASE_URL)
                .a(ke.a())
                .a(new NullOnEmptyConverterFactory())
                .a(ke.a())
                .a()
                .a(CommentsApi.class);
    }

    public static CommentsSmallApi getCommentsSmallApi() {
        return new m.a()
                .a(BASE_URL)
                .a(ke.a())
                .a(new NullOnEmptyConverterFactory())
                .a(ke.a())
                .a()
                .a(CommentsSmallApi.class);
    }

    public static RatingsApi getRatingsApi() {
        return new m.a()
                .a(BASE_URL)
                .a(ke.a())
                .a(new NullOnEmptyConverterFactory())
                .a(ke.a())
                .a()
                .a(RatingsApi.class);
    }

    public static TranslationApi getTranslationApi() {
        // This goes through RetrofitClient's cached instance, so only the first baseUrl ever
        // passed there takes effect. A later BASE_URL change is ignored.
        return RetrofitClient.getClient(BASE_URL).a(TranslationApi.class);
    }

    public static UserApi getUserApi() {
        return new m.a()
                .a(BASE_URL)
                .a(ke.a())
                .a(new NullOnEmptyConverterFactory())
                .a(ke.a())
                .a()
                .a(UserApi.class);
    }

    public static RequestApi getRequestApi() {
        return new m.a()
                .a(BASE_URL)
                .a(ke.a())
                .a(new NullOnEmptyConverterFactory())
                .a(ke.a())
                .a()
                .a(RequestApi.class);
    }

}
