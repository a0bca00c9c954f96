/*
 * Gson target for one recipe's counters, unwrapped as getResponse().getData(); each level is null
 * when its key is absent.
 */
package com.priratec.modelclasses.stats;

import com.google.gson.annotations.SerializedName;

// Reply of stats.php: {"response":{"data":{...}}}; every count is a decimal string and rating is
// the average stars.
public class Stats {

    @SerializedName("response")
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {

        @SerializedName("data")
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {

        /**
         * Counts arrive as strings such as "1204" and must be parsed with Integer.parseInt before
         * any arithmetic; a non-numeric value makes that throw NumberFormatException.
         */
        @SerializedName("views")
        private String views;

        @SerializedName("comments")
        private String comments;

        @SerializedName("bookmarks")
        private String bookmarks;

        @SerializedName("shares")
        private String shares;

        /**
         * The average stars arrive as a decimal string such as "4.5", which must be parsed as a
         * float.
         */
        @SerializedName("rating")
        private String rating;

        @SerializedName("rating_users")
        private String ratingUsers;

        public String getViews() {
            return views;
        }

        public String getComments() {
            return comments;
        }

        public String getBookmarks() {
            return bookmarks;
        }

        public String getShares() {
            return shares;
        }

        public String getRating() {
            return rating;
        }

        /**
         * Returns the "rating_users" field, the number of users behind the average rating.
         */
        public String getRating_Users() {
            return ratingUsers;
        }
    }
}
