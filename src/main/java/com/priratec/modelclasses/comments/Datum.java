package com.priratec.modelclasses.comments;

import com.google.gson.annotations.SerializedName;

// One comment: author name and avatar, GMT time "yyyy-MM-dd HH:mm:ss", the author's stars for the
// recipe (0 = none) and the comment text.
public class Datum {

    @SerializedName("name")
    private String name;

    @SerializedName("comment")
    private String body;

    @SerializedName("time")
    private String timestamp;

    @SerializedName("avatar")
    private String photoUrl;

    @SerializedName("stars")
    private int rating;

    public String getName() {
        return name;
    }

    public String getBody() {
        return body;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getRating() {
        return rating;
    }
}
