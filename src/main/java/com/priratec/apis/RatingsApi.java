package com.priratec.apis;

import com.priratec.modelclasses.ratings.Rating;

import oklo.kj;
import oklo.kl;
import oklo.km;
import oklo.kv;
import oklo.la;

import retrofit2.b;

public interface RatingsApi {
  /**
   * The annotations follow the same layout as CommentsApi.getComments.
   */
  @km(a = ApiUtils.BASE_VERSION_URL + "rating.php")
  b<Rating> getRating(
          @la(a = "id") String id,
          @la(a = "h") String hash,
          @la(a = "p") String page,
          @la(a = "user") String user
  );

  /**
   * "p" keeps la while the form fields use kj. Only "h" sets b = true.
   */
  @kl
  @kv(a = ApiUtils.BASE_VERSION_URL + "rating.php")
  b<Rating> postRating(
          @kj(a = "id") String id,
          @kj(a = "h", b = true) String hash,
          @la(a = "p") String page,
          @kj(a = "rating") String rating,
          @kj(a = "comment") String comment,
          @kj(a = "user") String user
  );

}
