/*
 * Opens RecipeDetailActivity for recipe 4 and checks its ratings text and star bar before and
 * after two ratings are posted through the ratings API. The static block switches Host to server
 * mode once, before any test runs. The test binds services, builds and starts the activity, and
 * calls Host.settle() after each lifecycle step before reading the views.
 */
package oklo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.priratec.Host;
import com.priratec.apis.ApiUtils;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.food.recipes.RecipeDetailActivity;
import com.priratec.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RecipeStatsFragmentTest {
    static {
        Host.useServer();
    }

    @Test
    public void noRatersShowNotRatedYetAndRatersTheirCountBesideTheAverageStars() throws Exception {
        RecipeRepository.importData();
        Host.bindServices();
        // The recipe to show goes in the "recipe_id" extra.
        ActivityController<RecipeDetailActivity> detail = Robolectric.buildActivity(RecipeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecipeDetailActivity.class).putExtra("recipe_id", "4"))
                .setup();
        Host.settle();
        TextView ratings = detail.get().findViewById(R.id.ratings);
        RatingBar stars = detail.get().findViewById(R.id.recipe_rating);
        assertEquals("Not rated yet", ratings.getText().toString());
        assertEquals(0f, stars.getRating(), 0f);

        // Posts 4 and 5 stars from two different rater ids. The expected result is "2 ratings" and
        // an average of (4 + 5) / 2 = 4.5 stars.
        for (String[] rating : new String[][] {{"4", "rater-a"}, {"5", "rater-b"}}) {
            ApiUtils.getRatingsApi().postRating("4", AppConfig.apiKey, "p", rating[0], "", rating[1]).execute();
        }
        // Pauses and resumes the same activity instead of building a new one, so the same view
        // references must show the new totals.
        detail.pause().resume();
        Host.settle();
        assertEquals("2 ratings", ratings.getText().toString());
        assertEquals(4.5f, stars.getRating(), 0f);
    }
}
