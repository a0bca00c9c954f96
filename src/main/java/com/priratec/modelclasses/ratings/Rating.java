package com.priratec.modelclasses.ratings;

import com.google.gson.annotations.SerializedName;

// Reply of rating.php: the rating and review kept for the recipe and user.
public class Rating {

    @SerializedName("rating")
    private String rating;

    @SerializedName("comment")
    private String comment;
}
