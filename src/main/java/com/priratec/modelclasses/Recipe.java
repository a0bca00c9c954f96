/*
 * Holds one recipe that Gson fills from the JSON keys named in SerializedName and that DBFlow
 * persists as a model. From its fields it derives an asset image path, a remote image URL and a
 * web page URL, reading base strings from resources through AppConfig.context. Two transient
 * fields let a list entry carry a native ad instead of a recipe, and Gson skips them. Bookmark
 * state is not stored here; it is looked up by id through RecipeRepository.
 */
package com.priratec.modelclasses;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.annotations.SerializedName;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.utils.AppConfig;
import com.raizlabs.android.dbflow.structure.BaseModel;

import oklo.RecipeRepository;

public class Recipe extends BaseModel {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("specialName")
    private String specialName;

    @SerializedName("filename")
    private String filename;

    @SerializedName("categories")
    private String categories;

    @SerializedName("isNew")
    private String isNew;

    private transient UnifiedNativeAd adView;
    private transient boolean isAd = false;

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

    public String getFilename() {
        return filename;
    }

    /**
     * Wraps the filename in a folder and suffix, so "abc" gives "recipe_images/abc.dat". A null
     * filename yields "recipe_images/null.dat".
     */
    public String getRecipeImageFilename() {
        return "recipe_images/" + this.filename + ".dat";
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public boolean isBookmarked()
    {
        return RecipeRepository.isBookmarked(this.getId());
    }

    /**
     * The flag arrives as a string. Only exactly "1" counts as new; null, "0" or any other text
     * gives false.
     */
    public boolean isNew()
    {
        if(this.getIsNew() == null) return false;
        if(this.getIsNew().equals("1")) return true;
        return false;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getSpecialName()
    {
        return specialName;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public UnifiedNativeAd getAdView() {
        return adView;
    }

    public void setAdView(UnifiedNativeAd adView) {
        this.adView = adView;
    }

    public boolean isAd() {
        return isAd;
    }

    public void SetIsAd(boolean value) {
        this.isAd = value;
    }

    /**
     * Needs AppConfig.context to be set before the call. The base URL string is followed by the
     * filename and ".png".
     */
    public String getImageUrl(){
        return AppConfig.context.getString(R.string.image_url) + this.getFilename() + ".png";
    }

    /**
     * Builds siteUrl/country/language/recipe/id/slug, where the slug is the name lowercased with
     * each space turned into a hyphen. For example, id 7 and name "Lamb Stew" end in
     * "/recipe/7/lamb-stew". A null name throws NullPointerException.
     */
    public String getRecipeURL(){
        String recipeURL = AppConfig.context.getString(R.string.siteUrl) + "/"
                + AppConfig.context.getString(R.string.country) + "/"
                + AppConfig.context.getString(R.string.language);
        recipeURL += "/recipe/" + this.getId() + "/" + this.getName().replace(" ", "-").toLowerCase();
        return recipeURL;
    }
}
