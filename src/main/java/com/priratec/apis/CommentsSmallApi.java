/*
 * Reads comments_small.php into Comments using only id, h and p, with no user parameter. Built by
 * ApiUtils.getCommentsSmallApi, so an empty body gives null.
 */
package com.priratec.apis;

import com.priratec.modelclasses.comments.Comments;

import retrofit2.http.GET;
import retrofit2.http.Query;

import retrofit2.Call;

public interface CommentsSmallApi {
  @GET(value = ApiUtils.BASE_VERSION_URL + "comments_small.php")
  Call<Comments> getComments(
          @Query(value = "id") String id,
          @Query(value = "h") String hash,
          @Query(value = "p") String page
  );

}
