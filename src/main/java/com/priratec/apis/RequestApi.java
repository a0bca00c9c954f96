/*
 * Posts a name and comment to request.php as a form, with "p" in the query string. The reply is
 * read as the same UserResponse type that UserApi uses.
 */
package com.priratec.apis;

import com.priratec.modelclasses.user.UserResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Call;

public interface RequestApi {
  /**
   * The hash "h" is encoded = true, so it is sent as given, not escaped.
   */
  @FormUrlEncoded
  @POST(value = ApiUtils.BASE_VERSION_URL + "request.php")
  Call<UserResponse> postRequest(
          @Field(value = "h", encoded = true) String hash,
          @Query(value = "p") String page,
          @Field(value = "name") String name,
          @Field(value = "comment") String comment,
          @Field(value = "user") String user
  );

}
