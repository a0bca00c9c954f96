/*
 * Declares the rating.php endpoints: a GET that reads a Rating and a form-encoded POST that
 * submits a rating with a comment. Both take the page "p" in the URL query string. Instances come
 * from ApiUtils.getRatingsApi.
 */
package com.priratec.apis;

import com.priratec.modelclasses.ratings.Rating;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Call;

public interface RatingsApi {
  /**
   * Because "h" is marked encoded, its value is written to the form body as given, so callers must
   * pass it already form-encoded.
   */
  @GET(value = ApiUtils.BASE_VERSION_URL + "rating.php")
  Call<Rating> getRating(
          @Query(value = "id") String id,
          @Query(value = "h") String hash,
          @Query(value = "p") String page,
          @Query(value = "user") String user
  );

  /**
   * "p" keeps Query while the form fields use Field. Only "h" sets encoded = true.
   */
  @FormUrlEncoded
  @POST(value = ApiUtils.BASE_VERSION_URL + "rating.php")
  Call<Rating> postRating(
          @Field(value = "id") String id,
          @Field(value = "h", encoded = true) String hash,
          @Query(value = "p") String page,
          @Field(value = "rating") String rating,
          @Field(value = "comment") String comment,
          @Field(value = "user") String user
  );

}
