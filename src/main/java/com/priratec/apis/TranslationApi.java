package com.priratec.apis;

import com.priratec.modelclasses.translate.Translated;

import oklo.km;
import oklo.la;

import retrofit2.b;

public interface TranslationApi {
    /**
     * The path sits under a subdirectory, not at the version root like the other endpoints. "lang"
     * is sent alongside the usual id, h and p.
     */
    @km(a = ApiUtils.BASE_VERSION_URL + "translate/api.php")
    b<Translated> getTranslation(
            @la(a = "id") String id,
            @la(a = "h") String hash,
            @la(a = "p") String page,
            @la(a = "lang") String lang
            );

}
