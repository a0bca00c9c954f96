package com.priratec.apis;

import com.priratec.modelclasses.stats.Stats;

import oklo.kj;
import oklo.kl;
import oklo.km;
import oklo.kv;
import oklo.la;

import retrofit2.b;

public interface StatsApi {
    /**
     * The GET and POST methods share one path.
     */
    @km(a = ApiUtils.BASE_VERSION_URL + "stats.php")
    b<Stats> getStats(
            @la(a = "id") String id,
            @la(a = "h") String hash,
            @la(a = "p") String page
    );

    /**
     * Unlike the other POST methods, every field here, "h" and "p" included, uses kj without b =
     * true.
     */
    @kl
    @kv(a = ApiUtils.BASE_VERSION_URL + "stats.php")
    b<Stats> postStats(
            @kj(a = "f") String fav,
            @kj(a = "id") String id,
            @kj(a = "h") String hash,
            @kj(a = "p") String page
    );

}
