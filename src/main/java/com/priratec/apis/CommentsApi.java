/*
 * Declares the comments.php endpoints: a GET that reads a Comments page and a form-encoded POST
 * that sends a comment and gets Comments back. Obtain it from ApiUtils.getCommentsApi, so an empty
 * reply comes back as null.
 */
package com.priratec.apis;

import com.priratec.modelclasses.comments.Comments;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Call;

public interface CommentsApi {
  /**
   * Retrofit leaves out a query parameter whose argument is null, so a null user is not sent at
   * all.
   */
  @GET(value = ApiUtils.BASE_VERSION_URL + "comments.php")
  Call<Comments> getComments(
          @Query(value = "id") String id,
          @Query(value = "h") String hash,
          @Query(value = "p") String page,
          @Query(value = "user") String user
  );

  /**
   * Here "p" keeps the getComments annotation while the other fields use Field. Only "h" sets
   * encoded = true.
   */
  @FormUrlEncoded
  @POST(value = ApiUtils.BASE_VERSION_URL + "comments.php")
  Call<Comments> postComment(
          @Field(value = "id") String id,
          @Field(value = "h", encoded = true) String hash,
          @Query(value = "p") String page,
          @Field(value = "user") String user,
          @Field(value = "comment") String comment
  );

}
