package com.priratec.apis;

import com.priratec.modelclasses.comments.Comments;

import oklo.kj;
import oklo.kl;
import oklo.km;
import oklo.kv;
import oklo.la;

import retrofit2.b;

public interface CommentsApi {
  /**
   * Every argument uses the same annotation, including the page argument "p".
   */
  @km(a = ApiUtils.BASE_VERSION_URL + "comments.php")
  b<Comments> getComments(
          @la(a = "id") String id,
          @la(a = "h") String hash,
          @la(a = "p") String page,
          @la(a = "user") String user
  );

  /**
   * Here "p" keeps the getComments annotation while the other fields use kj. Only "h" sets b =
   * true.
   */
  @kl
  @kv(a = ApiUtils.BASE_VERSION_URL + "comments.php")
  b<Comments> postComment(
          @kj(a = "id") String id,
          @kj(a = "h", b = true) String hash,
          @la(a = "p") String page,
          @kj(a = "user") String user,
          @kj(a = "comment") String comment
  );

}
