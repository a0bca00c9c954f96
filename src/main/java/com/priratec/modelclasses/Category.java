/*
 * Holds one category as Gson reads it from JSON and as it is stored through DBFlow, and derives a
 * local image asset path and a remote image URL from its filename.
 */
package com.priratec.modelclasses;

import com.google.gson.annotations.SerializedName;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.utils.AppConfig;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A recipe category; recipes name their categories' ids in Recipe.categories.
 */
public class Category extends BaseModel {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("specialName")
    private String specialName;

    @SerializedName("filename")
    private String filename;

    /**
     * Kept as the raw string from JSON and never converted to a number here.
     */
    @SerializedName("order")
    private String order;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecialName() {
        return specialName;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * A filename of "soups" gives "recipe_images/soups.dat", and a null filename gives
     * "recipe_images/null.dat".
     */
    public String getRecipeImageFilename() {
        return "recipe_images/" + this.filename + ".dat";
    }

    /**
     * The base URL is read from AppConfig.context, so that must be set before this is called;
     * AppConfig.init falls back to the application context. The result is the base followed by,
     * for example, "soups" and ".png".
     */
    public String getImageUrl() {
        return AppConfig.context.getString(R.string.image_url) + this.getFilename() + ".png";
    }

    /** The chip cloud labels a category chip with this. */
    @Override
    public String toString() {
        return name;
    }
}
