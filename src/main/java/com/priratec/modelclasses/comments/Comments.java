/*
 * Gson target for a comment list wrapped in "response" and "data". Either getter returns null when
 * the reply lacks that key, so callers must check both.
 */
package com.priratec.modelclasses.comments;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// Reply of comments.php and comments_small.php: {"response":{"data":[Datum...]}}.
public class Comments {

    @SerializedName("response")
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {

        @SerializedName("data")
        private List<Datum> data;

        public List<Datum> getData() {
            return data;
        }
    }
}
