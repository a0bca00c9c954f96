/*
 * Runs the static RecipeRepository API under Robolectric and checks bookmarks, recents, links
 * between recipes and categories, similar and random picks, the new flag and local ratings. Six of
 * the seven tests call importData first and then assert exact ids and names from that data. Where
 * an assertion depends on which write came first, later() sits between the writes.
 * randomRecipeNeedsData expects no recipes at all before its own import.
 */
package oklo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.priratec.modelclasses.Category;
import com.priratec.modelclasses.Recipe;
import com.priratec.modelclasses.Rating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecipeRepositoryTest {

    /**
     * Keeps list order, so equality checks on the result test ordering as well as membership.
     */
    private static List<String> ids(List<Recipe> recipes) {
        List<String> ids = new ArrayList<>();
        for (Recipe recipe : recipes) {
            ids.add(recipe.getId());
        }
        return ids;
    }

    /** Lets queued saves run and lets time pass, so the next write gets a later time. */
    private static void later() {
        // Idling runs work posted to the main looper; the five-millisecond sleep also lets some
        // real time pass.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // Rethrown as an AssertionError so the helper needs no throws clause and an
            // interrupted test fails instead of going on.
            throw new AssertionError(e);
        }
    }

    @Test
    public void bookmarksAreNewestFirstOncePerRecipeAndRemovable() {
        RecipeRepository.importData();
        // Bookmarks 3, then 5, then 3 again. The repeat is expected to move 3 back to the front
        // rather than add a second entry, giving [3, 5].
        RecipeRepository.addBookmark("3");
        later();
        RecipeRepository.addBookmark("5");
        later();
        RecipeRepository.addBookmark("3");
        assertEquals(Arrays.asList("3", "5"), ids(RecipeRepository.getBookmarkedRecipes()));
        // Checks that full recipes come back, not just ids.
        assertEquals("Chicken Shawarma", RecipeRepository.getBookmarkedRecipes().get(0).getName());

        RecipeRepository.removeBookmark("3");
        assertFalse(RecipeRepository.isBookmarked("3"));
        assertTrue(RecipeRepository.isBookmarked("5"));
        assertEquals(Arrays.asList("5"), ids(RecipeRepository.getBookmarkedRecipes()));
        // Removing an id that is no longer bookmarked is expected to leave the list as it was and
        // not throw.
        RecipeRepository.removeBookmark("3");
        assertEquals(Arrays.asList("5"), ids(RecipeRepository.getBookmarkedRecipes()));
    }

    @Test
    public void recentsKeepTheLatest25NewestFirstUntilCleared() {
        // Creates 27 recipes, two more than the cap of 25. Each is saved before being added so its
        // recent id resolves to a stored recipe, with a later() gap after each so every entry gets
        // its own time.
        for (int i = 1; i <= 27; i++) {
            Recipe recipe = new Recipe();
            recipe.setId(String.valueOf(i));
            recipe.setName("Recipe " + i);
            recipe.setCategories("1");
            recipe.save();
            RecipeRepository.addRecent(recipe.getId());
            later();
        }
        // Re-adding 2 brings it to the front. The expected list is 2, then 27 down to 4, which
        // makes 1 + 24 = 25 entries and leaves out both 1 and 3.
        RecipeRepository.addRecent("2");
        later();
        List<String> recent = ids(RecipeRepository.getRecentRecipes());
        assertEquals(25, recent.size());
        assertEquals(Arrays.asList("2", "27", "26"), recent.subList(0, 3));
        assertFalse(recent.contains("1"));

        // After clearing, an empty list is expected, not null.
        RecipeRepository.clearRecents();
        assertTrue(RecipeRepository.getRecentRecipes().isEmpty());
    }

    @Test
    public void recipesAndCategoriesFindEachOther() {
        RecipeRepository.importData();
        List<String> names = new ArrayList<>();
        for (Category category : RecipeRepository.getCategoriesForRecipe("3")) {
            names.add(category.getName());
        }
        // The order of the category names is asserted too.
        assertEquals(Arrays.asList("Main Dishes", "Appetizers"), names);
        // Category 2 must list recipes 3, 6, 7, 5 in exactly that order, so this also pins the
        // ordering of the imported data.
        assertEquals(Arrays.asList("3", "6", "7", "5"), ids(RecipeRepository.getRecipesInCategory("2")));
        // A category with no recipes and an unknown recipe id both give an empty list rather than
        // null.
        assertTrue(RecipeRepository.getRecipesInCategory("4").isEmpty());
        assertTrue(RecipeRepository.getCategoriesForRecipe("99").isEmpty());
    }

    @Test
    public void similarRecipesLeaveOutTheSource() {
        RecipeRepository.importData();
        List<String> similar = ids(RecipeRepository.getSimilarRecipes("1", 3));
        // The source recipe must never appear among its own similar recipes. For recipe 1, recipe
        // 3 is expected first.
        assertFalse(similar.contains("1"));
        assertEquals("3", similar.get(0));
        // An unknown source id gives an empty list.
        assertTrue(RecipeRepository.getSimilarRecipes("99", 3).isEmpty());
    }

    @Test
    public void randomRecipeNeedsData() {
        // With no data, the random pick is null rather than an exception.
        assertNull(RecipeRepository.getRandomRecipe());
        RecipeRepository.importData();
        // The choice can vary, so only membership in the full list is checked.
        assertTrue(ids(RecipeRepository.getAllRecipes()).contains(RecipeRepository.getRandomRecipe().getId()));
    }

    @Test
    public void clearingTheNewFlagTouchesOneRecipe() {
        RecipeRepository.importData();
        // Imported recipes start flagged as new. Clearing recipe 1 must leave recipe 7 still
        // flagged.
        assertTrue(RecipeRepository.getRecipeById("1").isNew());
        RecipeRepository.clearNewFlag("1");
        assertFalse(RecipeRepository.getRecipeById("1").isNew());
        assertTrue(RecipeRepository.getRecipeById("7").isNew());
    }

    @Test
    public void aLocalRatingIsStoredAndReadBack() {
        RecipeRepository.importData();
        RecipeRepository.addRating("2", 4f, "Tasty", "uid1");
        // Gives the queued save time to run before the rating is read back.
        later();
        Rating rating = RecipeRepository.getRating("2");
        // A zero delta demands the exact float that was stored.
        assertEquals(4f, rating.getRating(), 0f);
        assertEquals("Tasty", rating.getComment());
        // A recipe that has no local rating gives null.
        assertNull(RecipeRepository.getRating("3"));
    }
}
