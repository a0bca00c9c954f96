package com.priratec.apis;

import com.priratec.modelclasses.user.UserResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Call;

public interface UserApi {
  /**
   * "p" uses Query while the profile fields use Field. Only "h" sets encoded = true, and every
   * field is passed as a String, emailVerified included.
   */
  @FormUrlEncoded
  @POST(value = ApiUtils.BASE_VERSION_URL + "user.php")
  Call<UserResponse> postUser(
          @Field(value = "h", encoded = true) String hash,
          @Query(value = "p") String page,
          @Field(value = "name") String name,
          @Field(value = "email") String email,
          @Field(value = "emailVerified") String emailVerified,
          @Field(value = "photoUrl") String photoUrl,
          @Field(value = "uid") String uid
  );

}
