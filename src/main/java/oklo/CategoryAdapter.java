/*
 * Shows categories in a RecyclerView and lets the user search them by name. setAllCategories
 * supplies the full list that searches read. setCategories sets the rows on screen and redraws
 * them, and the filter calls it with its matches. Tapping a bound row or its title opens
 * RecipesActivity for that category. Each row's image shows a bundled asset until the picture at
 * the category's URL loads.
 */
package oklo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.food.recipes.RecipesActivity;
import com.priratec.modelclasses.Category;
import com.priratec.utils.AppConfig;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CategoryAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Rows on screen; starts empty, so getItemCount is 0 until a list is set.
     */
    private List<Category> categories = Collections.emptyList();
    /**
     * Full list that a new Filter searches; it is read only when getFilter is called.
     */
    private List<Category> allCategories = Collections.emptyList();
    private boolean filtering = false;

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);
        return new RecipeViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecipeViewHolder vh = (RecipeViewHolder) holder;
        final Category category = categories.get(position);
        vh.title.setText(category.getName());
        // Shown numbers count from one: the row at position 0 shows 1.
        vh.number.setText(String.valueOf(position + 1));
        // Holders are recycled, so each bind replaces the listener and a tap opens the category
        // now bound, not one the holder showed earlier. The extras carry the category id, a true
        // category-only flag and the name as the list title.
        vh.setClickListener(new RecipeViewHolder.RecipeClickListener() {
            @Override
            public final void onItemSelected() {
                Intent intent = new Intent(AppConfig.currentActivity, RecipesActivity.class);
                intent.putExtra(AppConfig.appContext.getString(R.string.category_extra), category.getId());
                intent.putExtra(AppConfig.appContext.getString(R.string.category_only), true);
                intent.putExtra(AppConfig.appContext.getString(R.string.recipe_list_title), category.getName());
                AppConfig.currentActivity.startActivity(intent);
                AnalyticsLogger.logCategoryView(category.getName());
            }
        });
        vh.title.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(AppConfig.currentActivity, RecipesActivity.class);
                intent.putExtra(AppConfig.appContext.getString(R.string.category_extra), category.getId());
                intent.putExtra(AppConfig.appContext.getString(R.string.category_only), true);
                intent.putExtra(AppConfig.appContext.getString(R.string.recipe_list_title), category.getName());
                AppConfig.currentActivity.startActivity(intent);
                AnalyticsLogger.logCategoryView(category.getName());
            }
        });

        Drawable d;

        // The asset named by the category becomes the placeholder. If opening it throws, the error
        // is logged and the default recipe drawable is used, so a missing asset doesn't stop the
        // row from binding.
        try {
            InputStream ims = AppConfig.appContext.getAssets().open(category.getRecipeImageFilename());
            d = Drawable.createFromStream(ims, null);
            ims.close();
        } catch (IOException ex) {
            Crashlytics.logException(ex);
            d = ContextCompat.getDrawable(AppConfig.appContext, R.drawable.default_recipe);
        }

        // Picasso shows the placeholder until the image from the category's URL arrives, then
        // replaces it in the same view.
        Picasso.with(AppConfig.appContext)
                .load(category.getImageUrl())
                .placeholder(d)
                .into(vh.image);
    }

    public final void setCategories(List<Category> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return this.categories.size();
    }

    public final void setAllCategories(List<Category> categories) {
        this.allCategories = categories;
    }

    @Override
    public final Filter getFilter() {
        return new Filter() {
            // The source list is taken when getFilter is called, so this Filter doesn't see a
            // later setAllCategories.
            private List<Category> sourceCategories = allCategories;
            // Each search fills a new list, so a later search on the same Filter instance starts
            // empty and never adds to a list that is shown.
            private List<Category> matches = new ArrayList<>();

            @Override
            protected final FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // Matching is a case-insensitive substring test: "sou" matches "Soups". A null or
                // empty query returns the whole source list, which brings back all rows.
                if (constraint != null && constraint.length() > 0) {
                    matches = new ArrayList<>();
                    for (Category category : sourceCategories) {
                        if (category.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            matches.add(category);
                        }
                    }
                    results.values = matches;
                } else {
                    results.values = sourceCategories;
                }

                return results;
            }

            @Override
            protected final void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after performFiltering; a null value leaves the current
                // rows unchanged.
                matches = (List) results.values;
                if (matches != null) {
                    setCategories(matches);
                }
            }
        };
    }
}
