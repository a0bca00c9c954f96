/*
 * Static DBFlow queries for recipes, categories, bookmarks, recent views, notified marks and
 * ratings, plus a bulk import of recipes and categories from JSON assets. A recipe's categories
 * are stored on the recipe as one hyphen-joined id string, which `getCategoriesForRecipe` and
 * `getRecipesInCategory` split. Bookmark and recent lists join `Recipe` (alias "R") to the
 * bookmark or recent table and read back a fixed subset of recipe columns. Bookmarks are saved on
 * the calling thread, while recent, notified and rating rows are queued with `async()`.
 */
package oklo;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.modelclasses.Bookmark;
import com.priratec.modelclasses.Bookmark_Table;
import com.priratec.modelclasses.Category;
import com.priratec.modelclasses.Category_Table;
import com.priratec.modelclasses.Notified;
import com.priratec.modelclasses.Notified_Table;
import com.priratec.modelclasses.Rating;
import com.priratec.modelclasses.Rating_Table;
import com.priratec.modelclasses.Recent;
import com.priratec.modelclasses.Recent_Table;
import com.priratec.modelclasses.Recipe;
import com.priratec.modelclasses.Recipe_Table;
import com.priratec.utils.AppConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.apache.commons.text.similarity.JaroWinklerDistance;

public class RecipeRepository {
    public static List<Recipe> getAllRecipes() {
        // `true` sorts ascending, so the list is alphabetical by name.
        return QueryBuilder.select().from(Recipe.class).orderBy(Recipe_Table.name, true).queryList();
    }

    public static Recipe getRecipeById(String recipeId) {
        // Returns null when no row has this id.
        return QueryBuilder.select().from(Recipe.class).where(Recipe_Table.id.eq(recipeId)).querySingle();
    }

    public static Recipe getRandomRecipe() {
        RawQuery<Recipe> query = new RawQuery<>(Recipe.class, "Select * from Recipe ORDER BY RANDOM() LIMIT 1;");
        // The cursor from `query()` is only closed or checked for null. The returned recipe comes
        // from the separate `querySingle()` call below, which runs the random query again.
        Cursor cursor = query.query();
        if (cursor != null) {
            cursor.close();
        } else {
            ChangeNotifier.getInstance().notifyChange(query.getTable(), query.getAction());
        }
        return query.querySingle();
    }

    public static void clearNewFlag(String recipeId) {
        UpdateQuery<Recipe> update = new UpdateQuery<>(Recipe.class);
        // `isNew` is stored as a string flag, so clearing it writes "0".
        ConditionalQuery condition = update.set(Recipe_Table.isNew.is("0")).where(Recipe_Table.id.eq(recipeId));
        new QueryExecutor<>(condition).execute();
    }

    /**
     * There is no duplicate check, so each call adds another row. `isBookmarked` counts any number
     * above zero, and `removeBookmark` deletes one row per call.
     */
    public static void addBookmark(String recipeId) {
        Bookmark bookmark = new Bookmark();
        bookmark.setRecipeId(recipeId);
        bookmark.setCreatedOn(Calendar.getInstance().getTime());
        bookmark.save();
    }

    /**
     * Deletes only the first bookmark row found for the id; a recipe with no bookmark is left as
     * it is.
     */
    public static void removeBookmark(String recipeId) {
        Bookmark bookmark = QueryBuilder.select().from(Bookmark.class).where(Bookmark_Table.recipeId.eq(recipeId)).querySingle();
        if (bookmark != null) {
            bookmark.delete();
        }
    }

    public static List<Recipe> getBookmarkedRecipes() {
        // Only six recipe columns are selected, so other `Recipe` fields are not filled from the
        // query. The list is sorted newest bookmark first, and a recipe with two bookmark rows
        // appears twice.
        return QueryBuilder.selectColumns(Recipe_Table.id.withTable(TableAlias.builder("R").build()), Recipe_Table.name.withTable(TableAlias.builder("R").build()), Recipe_Table.specialName.withTable(TableAlias.builder("R").build()), Recipe_Table.filename.withTable(TableAlias.builder("R").build()), Recipe_Table.categories.withTable(TableAlias.builder("R").build()), Recipe_Table.isNew.withTable(TableAlias.builder("R").build())).from(Recipe.class).as("R").join(Bookmark.class, JoinClause.JoinType.INNER).as("B").on(Recipe_Table.id.withTable(TableAlias.builder("R").build()).eqColumn(Bookmark_Table.recipeId.withTable(TableAlias.builder("B").build()))).orderBy(Bookmark_Table.createdOn, false).queryList();
    }

    public static List<Bookmark> getAllBookmarks() {
        // Ascending by row id.
        return QueryBuilder.select().from(Bookmark.class).orderBy(Bookmark_Table.id, true).queryList();
    }

    public static boolean isBookmarked(String recipeId) {
        return QueryBuilder.selectCount().from(Bookmark.class).where(Bookmark_Table.recipeId.eq(recipeId)).count() > 0;
    }

    public static void addRecent(String recipeId) {
        Recent recent = new Recent();
        recent.setRecipeId(recipeId);
        recent.setCreatedOn(Calendar.getInstance().getTime());
        // Each visit inserts a new row, so a recipe viewed three times has three `Recent` rows.
        recent.async().save();
    }

    public static void clearRecents() {
        // A delete with an empty where clause, so every `Recent` row is removed.
        WhereClause where = new FromClause<>(new DeleteQuery(), Recent.class).where();
        where.execute(FlowManager.getWritableDatabaseForTable(where.getTable()));
    }

    public static List<Recipe> getRecentRecipes() {
        // Newest first, capped at 25 joined rows. Repeat visits each take a slot, so fewer than 25
        // distinct recipes can come back.
        return QueryBuilder.selectColumns(Recipe_Table.id.withTable(TableAlias.builder("R").build()), Recipe_Table.name.withTable(TableAlias.builder("R").build()), Recipe_Table.specialName.withTable(TableAlias.builder("R").build()), Recipe_Table.filename.withTable(TableAlias.builder("R").build()), Recipe_Table.categories.withTable(TableAlias.builder("R").build()), Recipe_Table.isNew.withTable(TableAlias.builder("R").build())).from(Recipe.class).as("R").join(Recent.class, JoinClause.JoinType.INNER).as("C").on(Recipe_Table.id.withTable(TableAlias.builder("R").build()).eqColumn(Recent_Table.recipeId.withTable(TableAlias.builder("C").build()))).orderBy(Recent_Table.createdOn, false).limit(25).queryList();
    }

    public static void addNotified(String recipeId) {
        Notified notified = new Notified();
        notified.setRecipeId(recipeId);
        // Unlike bookmarks and recents, no `createdOn` is set.
        notified.async().save();
    }

    public static boolean isNotified(String recipeId) {
        if (QueryBuilder.selectCount().from(Notified.class).where(Notified_Table.recipeId.eq(recipeId)).count() >  0) {
            return true;
        }
        return false;
    }

    public static List<Category> getAllCategories() {
        // Sorted ascending by the category's `order` column.
        return QueryBuilder.select().from(Category.class).orderBy(Category_Table.order, true).queryList();
    }

    public static List<Category> getCategoriesForRecipe(String recipeId) {
        ArrayList<Category> categories = new ArrayList<>();
        Recipe recipeById = getRecipeById(recipeId);
        if (recipeById != null) {
            // For example, a categories string of "3-7" looks up ids "3" and "7". Ids with no
            // `Category` row are skipped.
            for (String categoryId :  new ArrayList<>(Arrays.asList(recipeById.getCategories().split("-")))) {
                Category category = QueryBuilder.select().from(Category.class).where(Category_Table.id.eq(categoryId)).querySingle();
                if (category != null) {
                    categories.add(category);
                }
            }
        }
        return categories;
    }

    public static List<Recipe> getRecipesInCategory(String categoryId) {
        ArrayList<Recipe> recipes = new ArrayList<>();
        // Filters every recipe in memory rather than in SQL. Name order is kept, and a recipe
        // listing the same id twice is added twice.
        for (Recipe recipe : getAllRecipes()) {
            for (String id :  recipe.getCategories().split("-")) {
                if (id.equals(categoryId)) recipes.add(recipe);
            }
        }
        return recipes;
    }

    /**
     * Returns up to count recipes ranked by Jaro-Winkler score against the source recipe's name; an
     * unknown id gives an empty list.
     */
    public static List<Recipe> getSimilarRecipes(String recipeId, int count) {
        ArrayList<Recipe> similar = new ArrayList<>();
        Recipe recipeById = getRecipeById(recipeId);
        if (recipeById == null) {
            return similar;
        }
        List<Recipe> allRecipes = getAllRecipes();
        allRecipes.remove(recipeById);
        // Recipe ids keyed by name similarity, most similar first
        // Scores are the keys, so recipes with an identical score overwrite each other and only
        // the last one is kept.
        TreeMap recipeIdsByScore = new TreeMap<>(Collections.reverseOrder());
        for (Recipe recipe : allRecipes) {
            // The keys are sorted by `Collections.reverseOrder()`, so higher scores come first.
            recipeIdsByScore.put(new JaroWinklerDistance().apply(recipe.getName(), recipeById.getName()), recipe.getId());
        }
        // Loops count+1 times, but entry 0 is only skipped if it is the source id, so up to count+1
        // recipes can come back.
        for (int rank = 0; rank < count + 1; rank++) {
            // With count 2 but only one candidate, the size check passes only at rank 0, so one
            // recipe is returned.
            if (recipeIdsByScore.size() > rank) {
                // `values()` follows key order, so index `rank` is the id with the rank-th highest
                // score.
                if (!recipeIdsByScore.values().toArray()[rank].toString().equals(recipeId)) {
                    // Reloads the full row by id, because the map holds only ids.
                    similar.add(getRecipeById(recipeIdsByScore.values().toArray()[rank].toString()));
                }
            }
        }
        return similar;
    }

    public static void addRating(String recipeId, float stars, String comment, String uid) {
        Rating rating = new Rating();
        // Saved with `async()`, so a `getRating` call made right after may not see it yet.
        rating.setRecipeId(recipeId);
        rating.setCreatedOn(Calendar.getInstance().getTime());
        rating.setRating(stars);
        rating.setComment(comment);
        rating.setUid(uid);
        rating.async().save();
    }

    public static Rating getRating(String recipeId) {
        // If several ratings exist for the recipe, only the first row the query returns is given
        // back.
        return QueryBuilder.select().from(Rating.class).where(Rating_Table.recipeId.eq(recipeId)).querySingle();
    }

    public static void importData() {
        // The asset file names come from string resources. Gson builds an `ArrayList` for a `List`
        // type token, which is why the cast works.
        ModelAdapter recipeAdapter = FlowManager.getModelAdapter(Recipe.class);
        recipeAdapter.insertAll((ArrayList) new Gson().fromJson(
                AppConfig.readAsset(AppConfig.context.getString(R.string.recipes_file)),
                new TypeToken<List<Recipe>>(){}.getType()));

        // Categories are inserted after recipes, from a separate asset file.
        ModelAdapter categoryAdapter = FlowManager.getModelAdapter(Category.class);
        categoryAdapter.insertAll((ArrayList) new Gson().fromJson(
                AppConfig.readAsset(AppConfig.context.getString(R.string.categories_file)),
                new TypeToken<List<Category>>(){}.getType()));
    }
}
