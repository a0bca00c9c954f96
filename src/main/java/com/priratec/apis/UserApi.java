package com.priratec.apis;

import com.priratec.modelclasses.user.UserResponse;

import oklo.kj;
import oklo.kl;
import oklo.kv;
import oklo.la;

import retrofit2.b;

public interface UserApi {
  /**
   * "p" uses la while the profile fields use kj. Only "h" sets b = true, and every field is passed
   * as a String, emailVerified included.
   */
  @kl
  @kv(a = ApiUtils.BASE_VERSION_URL + "user.php")
  b<UserResponse> postUser(
          @kj(a = "h", b = true) String hash,
          @la(a = "p") String page,
          @kj(a = "name") String name,
          @kj(a = "email") String email,
          @kj(a = "emailVerified") String emailVerified,
          @kj(a = "photoUrl") String photoUrl,
          @kj(a = "uid") String uid
  );

}
