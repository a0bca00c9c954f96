/*
 * Stores the user's own star rating and review comment for one recipe as a local DBFlow row,
 * together with the recipe id, the user's uid and the Date it was created.
 */
package com.priratec.modelclasses;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * The user's own rating and review of a recipe.
 */
public class Rating extends BaseModel {
    private int id;
    /**
     * Recipes are keyed by a string id here, as they are in Bookmark and Recent.
     */
    private String recipeId;
    private Date createdOn;
    private String comment;
    /**
     * This is a float, while the server-side ratings model receives its rating as a string.
     */
    private float rating;
    private String uid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
