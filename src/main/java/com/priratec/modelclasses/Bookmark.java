/*
 * A DBFlow row for one bookmarked recipe, holding the recipe's string id, the Date it was
 * bookmarked and an int id; createdOn is stored through the Date converter registered for the
 * database.
 */
package com.priratec.modelclasses;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * A recipe the user bookmarked, and when.
 */
public class Bookmark extends BaseModel {
    private int id;
    private String recipeId;
    private Date createdOn;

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
}
