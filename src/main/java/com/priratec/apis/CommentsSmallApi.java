package com.priratec.apis;

import com.priratec.modelclasses.comments.Comments;

import oklo.km;
import oklo.la;

import retrofit2.b;

public interface CommentsSmallApi {
  /**
   * This endpoint is shaped like CommentsApi.getComments but takes no "user" argument.
   */
  @km(a = ApiUtils.BASE_VERSION_URL + "comments_small.php")
  b<Comments> getComments(
          @la(a = "id") String id,
          @la(a = "h") String hash,
          @la(a = "p") String page
  );

}
