package com.priratec.apis;

import com.priratec.modelclasses.user.UserResponse;

import oklo.kj;
import oklo.kl;
import oklo.kv;
import oklo.la;

import retrofit2.b;

public interface RequestApi {
  /**
   * Unlike UserApi, this takes no "uid", but "name", "comment" and "user" are sent. It returns the
   * same UserResponse type.
   */
  @kl
  @kv(a = ApiUtils.BASE_VERSION_URL + "request.php")
  b<UserResponse> postRequest(
          @kj(a = "h", b = true) String hash,
          @la(a = "p") String page,
          @kj(a = "name") String name,
          @kj(a = "comment") String comment,
          @kj(a = "user") String user
  );

}
