/*
 * Gson fills status and message, but with no getters callers check only the HTTP status.
 */
package com.priratec.modelclasses.user;

import com.google.gson.annotations.SerializedName;

// Reply of user.php and request.php.
public class UserResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;
}
