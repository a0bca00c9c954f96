/*
 * Backs a RecyclerView of related recipes, with one grid cell per recipe showing its name and
 * image. Tapping a cell opens `RecipeDetailActivity` with the recipe's filename and id as extras,
 * logs a `view_item` event with source "related", and, if the recipe is marked new, clears the
 * flag on the in-memory object and rebinds that cell. Each image starts from a bundled asset
 * drawable used as a placeholder, and Picasso then loads the recipe's URL over it.
 */
package oklo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.food.recipes.RecipeDetailActivity;
import com.priratec.modelclasses.Recipe;
import com.priratec.utils.AppConfig;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class RelatedRecipeAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty so `getItemCount` is 0 before `setRecipes` is called.
     */
    private List<Recipe> recipes = Collections.emptyList();
    private List<Recipe> pendingRecipes = Collections.emptyList();
    private boolean changed = false;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GridRecipeViewHolder gridRecipeViewHolder = (GridRecipeViewHolder) viewHolder;
        final Recipe recipe = this.recipes.get(position);
        gridRecipeViewHolder.title.setText(recipe.getName());
        gridRecipeViewHolder.setClickListener(new GridRecipeViewHolder.GridClickListener() {
            @Override
            public final void onItemSelected() {
                Intent intent = new Intent(AppConfig.currentActivity,
                        RecipeDetailActivity.class);
                // Extra keys come from string resources, so the detail screen must read them by
                // the same resource values.
                intent.putExtra(AppConfig.context.getString(R.string.recipe_extra), recipe.getFilename());
                intent.putExtra(AppConfig.context.getString(R.string.recipe_id), recipe.getId());
                AppConfig.currentActivity.startActivity(intent);
                String recipeId = recipe.getId();
                String name = recipe.getName();

                Bundle bundle = new Bundle();
                // Same payload as `AnalyticsLogger.logRecipeView`, plus a "related" source tag,
                // built inline.
                bundle.putString("content", "recipe");
                bundle.putString("item_name", name);
                bundle.putString("item_id", recipeId);
                bundle.putString("source", "related");
                AnalyticsLogger.logEvent("view_item", bundle);

                if (recipe.isNew()) {
                    // Only the object in this list changes; the database flag is not updated here.
                    recipe.setIsNew("0");
                    notifyItemChanged(position);
                }
            }
        });
        Drawable drawable;
        try {
            // A missing or unreadable asset falls back to the default recipe drawable and is
            // reported to Crashlytics.
            InputStream stream = AppConfig.context.getAssets().open(recipe.getRecipeImageFilename());
            drawable = Drawable.createFromStream(stream, null);
            stream.close();
        } catch (IOException e) {
            Crashlytics.logException(e);
            drawable = ContextCompat.getDrawable(AppConfig.context, R.drawable.default_recipe);
        }

        // The asset drawable shows until the remote image loads; if the load fails, the
        // placeholder stays.
        Picasso.with(AppConfig.context).load(recipe.getImageUrl()).placeholder(drawable)
                .into(gridRecipeViewHolder.image);
    }

    public final void setRecipes(List<Recipe> recipes) {
        // Keeps the caller's list itself and redraws every cell.
        this.recipes = recipes;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        List<Recipe> recipes = this.recipes;
        // The null check lets `setRecipes(null)` show an empty list instead of throwing.
        if (recipes != null) {
            return recipes.size();
        }
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related_recipe, parent, false);
        return new GridRecipeViewHolder(itemView);
    }
}
