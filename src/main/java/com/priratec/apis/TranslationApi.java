/*
 * Fetches a Translated result from translate/api.php by id, hash, page and target language "lang".
 * It is created through RetrofitClient, so there is no null-on-empty conversion.
 */
package com.priratec.apis;

import com.priratec.modelclasses.translate.Translated;

import retrofit2.http.GET;
import retrofit2.http.Query;

import retrofit2.Call;

public interface TranslationApi {
    /**
     * An empty response body goes straight to Gson rather than becoming null.
     */
    @GET(value = ApiUtils.BASE_VERSION_URL + "translate/api.php")
    Call<Translated> getTranslation(
            @Query(value = "id") String id,
            @Query(value = "h") String hash,
            @Query(value = "p") String page,
            @Query(value = "lang") String lang
            );

}
