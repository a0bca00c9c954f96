package com.priratec.modelclasses;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A recipe for which the rate reminder was already scheduled.
 */
public class Notified extends BaseModel {
    private int id;
    private String recipeId;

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
}
