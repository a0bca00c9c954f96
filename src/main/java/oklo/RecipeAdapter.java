/*
 * Shows recipes in a RecyclerView with bookmarks, new-recipe badges, search and an ad row every
 * twelve positions. setRecipes sets the shown list, setAllRecipes the list that searches read, and
 * setBookmarks the bookmarks that decide each heart icon. getItemViewType decides every row's view
 * type, and onBindViewHolder calls it too. In bookmarks mode, set by setShowEmptyDialog, removing
 * a bookmark also removes its row and shows a dialog once only ad entries are left.
 * getCharacterForElement gives the scrollbar a letter for each position.
 */
package oklo;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.food.recipes.RecipeDetailActivity;
import com.priratec.modelclasses.Bookmark;
import com.priratec.modelclasses.Recipe;
import com.priratec.ui.DialogUtils;
import com.priratec.utils.AppConfig;
import com.squareup.picasso.Picasso;
import com.turingtechnologies.materialscrollbar.INameableAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable,
        INameableAdapter {
    private static final int AD_VIEW_TYPE = 1;
    private static final int DEFAULT_VIEW_TYPE = 0;
    /**
     * True while a non-empty search is shown; it turns off ad positions, since search results
     * contain no ad entries.
     */
    private boolean filtering = false;
    /**
     * Bookmarks mode: a row is removed when it is unbookmarked, and an empty list shows a dialog.
     */
    private boolean showEmptyDialog = false;
    private boolean adsEnabled = true;
    private List<Recipe> recipes = Collections.emptyList();
    private List<Recipe> allRecipes = Collections.emptyList();
    /**
     * Read by isBookmarked on every bind, and replaced from RecipeRepository after each toggle.
     */
    private List<Bookmark> bookmarks = Collections.emptyList();

    public final void setRecipes(List<Recipe> r) {
        recipes = r;
        notifyDataSetChanged();
    }

    public final void setBookmarks(List<Bookmark> b) {
        this.bookmarks = b;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        return (recipes != null) ? recipes.size() : 0;
    }

    @Override
    public final int getItemViewType(int position) {
        // With ads on and no search, positions 0, 12 and 24 are ads, and position 13 is a recipe.
        if(adsEnabled) {
            // every 12th position (starting at 0) holds an ad while the list is not filtered
            if (position % 12 == 0 && !filtering) {
                return AD_VIEW_TYPE;
            } else {
                return DEFAULT_VIEW_TYPE;
            }
        }

        return DEFAULT_VIEW_TYPE;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // The default branch covers recipe rows and any unknown type; only AD_VIEW_TYPE gets
            // the ad layout.
            default:
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_recipe, parent, false);
                return new RecipeViewHolder(v1);

            case AD_VIEW_TYPE:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_ad_unified_feed, parent, false);
                return new AdViewHolder(v);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case AD_VIEW_TYPE:
                break;
            case DEFAULT_VIEW_TYPE:
                RecipeViewHolder vh = (RecipeViewHolder) holder;
                // Positions index recipes directly: the item count is recipes.size(), so the list
                // itself holds an entry at each ad position.
                final Recipe recipe = recipes.get(position);
                vh.title.setText(recipe.getName());

                // Shown numbers count from one and include ad positions: the recipe at position 13
                // shows 14.
                vh.number.setText(String.valueOf(position + 1));

                if (this.isBookmarked(recipe)) {
                    vh.bookmarkIcon.setBackgroundResource(R.drawable.heart);
                } else {
                    vh.bookmarkIcon.setBackgroundResource(R.drawable.noheart);
                }

                if (recipe.isNew()) {
                    vh.newBadge.setBackgroundResource(R.drawable.new_label);
                } else {
                    // Resource id 0 clears the badge, so a recycled row doesn't keep an old badge.
                    vh.newBadge.setBackgroundResource(0);
                }

                // Captured so the click handler can animate this holder's icon.
                final ImageView v = vh.bookmarkIcon;
                vh.setClickListener(new RecipeViewHolder.RecipeClickListener() {
                    @Override
                    public final void onItemSelected() {
                        Intent intent = new Intent(AppConfig.currentActivity, RecipeDetailActivity.class);
                        intent.putExtra(AppConfig.appContext.getString(R.string.recipe_extra), recipe.getFilename());
                        intent.putExtra(AppConfig.appContext.getString(R.string.recipe_id), recipe.getId());
                        AppConfig.currentActivity.startActivity(intent);
                        AnalyticsLogger.logRecipeView(recipe.getId(), recipe.getName());

                        // Opening a new recipe clears its new flag and redraws only that row, at
                        // its current position.
                        if (recipe.isNew()) {
                            recipe.setIsNew("0");
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    }
                });
                vh.bookmarkIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {

                        // Toggles the bookmark in RecipeRepository, then reloads the whole
                        // bookmark list so later binds see the change. Adding a bookmark also logs
                        // a recipe score.
                        if (isBookmarked(recipe)) {
                            RecipeRepository.removeBookmark(recipe.getId());
                            bookmarks = RecipeRepository.getAllBookmarks();
                            AnalyticsLogger.selectButtonByResource(R.string.a_unbookmark);

                        } else {
                            RecipeRepository.addBookmark(recipe.getId());
                            bookmarks = RecipeRepository.getAllBookmarks();
                            AnalyticsLogger.selectButtonByResource(R.string.a_bookmark);
                            AnalyticsLogger.logRecipeScore(recipe.getId(), recipe.getName());
                        }

                        // In bookmarks mode, removing a bookmark removes its row at once, at the
                        // row's current position (rows below a removed one are not bound again).
                        int current = holder.getAdapterPosition();
                        if (showEmptyDialog) {
                            removeRecipeAt(current);
                        }

                        // Redraws the row so its heart matches the new state.
                        notifyItemChanged(current);

                        // The icon grows from nothing to twice its size around its centre over 300
                        // ms, overshooting before it settles.
                        final ScaleAnimation scaleAnimation = new ScaleAnimation( 0, 2, 0, 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(300);
                        scaleAnimation.setInterpolator(new OvershootInterpolator());

                        v.startAnimation(scaleAnimation);

                    }
                });

                vh.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Tapping the title opens the same detail screen as a row tap, passing the
                        // recipe's filename and id.
                        Intent intent = new Intent(AppConfig.currentActivity, RecipeDetailActivity.class);
                        intent.putExtra(AppConfig.appContext.getString(R.string.recipe_extra), recipe.getFilename());
                        intent.putExtra(AppConfig.appContext.getString(R.string.recipe_id), recipe.getId());
                        AppConfig.currentActivity.startActivity(intent);

                    }
                });

                Drawable d;

                // The bundled asset is the placeholder until the image at the recipe's URL loads.
                // If the asset can't be opened, the error is logged and the default recipe
                // drawable is used.
                try {
                    InputStream ims = AppConfig.appContext.getAssets().open(recipe.getRecipeImageFilename());
                    d = Drawable.createFromStream(ims, null);
                    ims.close();
                } catch (IOException ex) {
                    Crashlytics.logException(ex);
                    d = ContextCompat.getDrawable(AppConfig.appContext, R.drawable.default_recipe);
                }

                Picasso.with(AppConfig.appContext)
                        .load(recipe.getImageUrl())
                        .placeholder(d)
                        .into(vh.image);

                break;
        }

    }

    /**
     * A linear scan that compares recipe ids with equals, so its cost grows with the number of
     * bookmarks.
     */
    private boolean isBookmarked(Recipe recipe) {
        for (Bookmark bookmark : bookmarks) {
            if (bookmark.getRecipeId().equals(recipe.getId())) {
                return true;
            }
        }
        return false;
    }

    public final void setShowEmptyDialog(boolean show) {
        this.showEmptyDialog = show;
    }

    public final void setAllRecipes(List<Recipe> recipes) {
        this.allRecipes = recipes;
    }

    public final void removeRecipeAt(int position) {
        // Removes from the shown list in place, so the list passed to setRecipes must allow
        // removal.
        recipes.remove(position);
        notifyItemRemoved(position);
        // Ad rows are not bookmarks: the list counts as empty once only ad rows are left.
        boolean empty = true;
        for (Recipe recipe : recipes) {
            empty = empty && recipe.isAd();
        }
        // Only in bookmarks mode; a fully empty list also counts, since the loop then leaves empty
        // true.
        if (showEmptyDialog && empty) {
            DialogUtils.createBookmarksDialog(AppConfig.currentActivity).show();
        }
    }

    @Override
    public final Filter getFilter() {
        return new Filter() {
            // Taken when getFilter is called, so this Filter doesn't see a later setAllRecipes.
            private List<Recipe> sourceRecipes = allRecipes;
            private List<Recipe> matches = new ArrayList<>();

            @Override
            protected final FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // Case-insensitive substring match that skips ad entries: "chi" matches "Chicken
                // Soup". A null or empty query restores the full source list, ads included, and
                // turns ad positions back on.
                if (constraint != null && constraint.length() > 0) {
                    // Each search fills a new list, never one that is shown.
                    matches = new ArrayList<>();
                    for (Recipe recipe : sourceRecipes) {
                        if (!recipe.isAd()) {
                            if (recipe.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                matches.add(recipe);
                            }
                        }
                    }
                    results.values = matches;
                    filtering = true;
                } else {
                    filtering = false;
                    results.values = sourceRecipes;
                }

                return results;
            }

            @Override
            protected final void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread; a null result leaves the shown list as it is.
                matches = (List) results.values;
                if (matches != null) {
                    setRecipes(matches);
                }
            }
        };
    }

    /**
     * Decodes a bundled asset into a Bitmap; if the asset can't be opened, the error is logged and
     * null is returned.
     */
    public static Bitmap loadBitmap(Context context, String filename) {
        AssetManager am = context.getAssets();
        InputStream is;
        Bitmap bitmap = null;
        try {
            is = am.open(filename);
            bitmap = BitmapFactory.decodeStream(is, null, null);
            is.close();
        } catch (IOException e) {
            Crashlytics.logException(e);

        }
        return bitmap;
    }

    @Override
    public final Character getCharacterForElement(int position) {
        switch (getItemViewType(position)) {
            case AD_VIEW_TYPE:
                break;
            case DEFAULT_VIEW_TYPE:
                if (recipes.size() < position || position == 0) return ' ';
                if (recipes.get(position).getName() != null) {
                    return recipes.get(position).getName().charAt(0);
                } else {
                    return ' ';
                }
        }
        return ' ';
    }

    /**
     * Read by getItemViewType on each call, so it affects rows laid out after the change.
     */
    public final void setAdsEnabled(boolean enabled) {
        this.adsEnabled = enabled;
    }
}
