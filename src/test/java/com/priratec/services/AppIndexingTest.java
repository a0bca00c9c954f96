/*
 * Checks that AppIndexingService fills the Firebase App Indexing store from the recipe table. A
 * first MainActivity start must schedule job 42 for the service. Running the service's work
 * directly must then leave one Indexable per recipe, keyed by its URL and carrying its name and
 * image. The store holds at most 999 recipes, so recipe 999 is indexed and recipe 1000 is not.
 */
package com.priratec.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.priratec.Host;
import com.priratec.food.recipes.MainActivity;
import com.priratec.modelclasses.Recipe;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import oklo.RecipeRepository;

@RunWith(RobolectricTestRunner.class)
public class AppIndexingTest {
    @BeforeClass
    public static void useServer() {
        Host.useServer();
    }

    private final Context app = RuntimeEnvironment.getApplication();

    private static Map<String, Indexable> index() {
        // Keyed by URL; if two indexables shared a URL, the later one would replace the earlier.
        Map<String, Indexable> byUrl = new HashMap<>();
        for (Indexable indexable : FirebaseAppIndex.getInstance().getIndexables()) {
            byUrl.put(indexable.getUrl(), indexable);
        }
        return byUrl;
    }

    @Test
    public void theFirstImportIndexesEveryRecipe() throws Exception {
        Host.bindServices();
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        // Only the job with id 42 is looked up, and its target service class is checked.
        JobInfo job = shadowOf((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(42);
        assertEquals(AppIndexingService.class.getName(), job.getService().getClassName());

        // The work runs synchronously on a created service rather than through the scheduler, so
        // the index is filled when this returns.
        Robolectric.buildService(AppIndexingService.class).create().get().onHandleWork(new Intent());
        Map<String, Indexable> index = index();
        for (Recipe recipe : RecipeRepository.getAllRecipes()) {
            Indexable indexable = index.get(recipe.getRecipeURL());
            assertEquals(recipe.getName(), indexable.getName());
            assertEquals(recipe.getImageUrl(), indexable.getImage());
        }
        assertTrue(index.containsKey("https://recipes.example/sa/en/recipe/6/falafel"));
    }

    @Test
    public void atMost999RecipesAreIndexed() {
        // The recursive query counts i from 1 to 1000, naming rows 'Dish 0001' to 'Dish 1000'
        // through printf's zero padding; all rows share the filename 'dish'.
        FlowManager.getWritableDatabaseForTable(Recipe.class).executeUpdateDelete("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 1000) "
                + "INSERT INTO Recipe (id, name, filename) SELECT i, printf('Dish %04d', i), 'dish' FROM n");
        Robolectric.buildService(AppIndexingService.class).create().get().onHandleWork(new Intent());
        Map<String, Indexable> index = index();
        // The expected URL turns 'Dish 0999' into 'dish-0999' after the id, so row 999 is indexed
        // and row 1000 is not.
        assertTrue(index.containsKey("https://recipes.example/sa/en/recipe/999/dish-0999"));
        assertFalse(index.containsKey("https://recipes.example/sa/en/recipe/1000/dish-1000"));
    }
}
