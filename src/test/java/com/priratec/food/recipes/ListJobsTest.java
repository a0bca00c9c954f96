/*
 * Robolectric tests that start at the home screen and check the recipe list, the category list,
 * the bookmarks screen and the recent-recipes screen. Each test builds a new home screen and taps
 * one of its buttons. It then starts the next activity from the intent the current one fired,
 * checks the titles in list order, and goes on to search, the letter scroll bar, heart taps,
 * drawer navigation or the clear menu item, calling Host.settle after each action. row() fails on
 * any position with no laid-out view, so these short lists must fit the tall window that the class
 * config sets.
 */
package com.priratec.food.recipes;

import static com.priratec.food.recipes.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priratec.Host;
import com.priratec.arabicfoodrecipes.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import oklo.RecipeRepository;

/** The recipe and category lists opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ListJobsTest {
    /**
     * Runs once, before the first test of the class, so every test here works against whatever
     * Host.useServer sets up.
     */
    @BeforeClass
    public static void server() {
        Host.useServer();
    }

    /**
     * Reads the drawable resource id that the row's heart background was created from. Tests
     * compare it with R.drawable.heart or R.drawable.noheart to learn which bookmark state the row
     * shows.
     */
    private static int heart(RecyclerView list, int position) {
        return shadowOf(row(list, position).findViewById(R.id.icon).getBackground()).getCreatedFromResId();
    }

    /**
     * Presses the bar at its horizontal centre and height y, then returns the text of the first
     * visible TextView child, which is the letter the bar shows for that spot. It returns null
     * when no such child is visible. Only ACTION_DOWN is sent, so the letter is read while the
     * finger is still down. The cast fails if the bar is not a ViewGroup.
     */
    private static String letterAt(View bar, float y) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        ViewGroup group = (ViewGroup) bar;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) return ((TextView) child).getText().toString();
        }
        return null;
    }

    @Test
    public void allRecipesAreSortedAndSearchableAndOpenOrBookmark() throws Exception {
        // Positions in this list are 0 for the ad row, then Beef Shawarma at 1 through Tabbouleh
        // Salad at 8, so Hummus is at 6. The list holds 8 titles and 9 adapter items.
        MainActivity home = home();
        home.findViewById(R.id.all_recipes).performClick();
        RecipesActivity screen = next(home, RecipesActivity.class);
        RecyclerView list = list(screen);
        assertEquals("All Recipes", screen.getTitle());
        assertEquals(Arrays.asList("Beef Shawarma", "Chicken Kabsa", "Chicken Shawarma", "Falafel", "Fattoush Salad",
                "Hummus", "Lamb Kabsa", "Tabbouleh Salad"), titles(list));
        assertNull("row 0 is the ad row", row(list, 0).findViewById(R.id.recipe_title));
        // The first recipe row, at adapter position 1, shows the number "2".
        assertEquals("2", ((TextView) row(list, 1).findViewById(R.id.number)).getText());
        // Chicken Kabsa carries the new badge and Beef Shawarma does not.
        assertNotNull(row(list, 2).findViewById(R.id.new_img).getBackground());
        assertNull(row(list, 1).findViewById(R.id.new_img).getBackground());
        // Hummus starts out not bookmarked.
        assertEquals(R.drawable.noheart, heart(list, 6));

        // Hummus, its category chip (a second list screen), Back, Back: this screen's search still
        // filters this screen's list.
        row(list, 6).performClick();
        RecipeDetailActivity hummus = next(screen, RecipeDetailActivity.class);
        assertEquals("Hummus", hummus.getTitle().toString());
        ViewGroup chips = hummus.findViewById(R.id.categories);
        assertEquals("Appetizers", ((TextView) chips.getChildAt(0)).getText().toString());
        chips.getChildAt(0).performClick();
        RecipesActivity appetizers = next(hummus, RecipesActivity.class);
        appetizers.onBackPressed();
        hummus.onBackPressed();

        // The upper-case query still matches "Shawarma", so the filter ignores case. The filtered
        // list has just 2 items and no ad row.
        search(screen).setQuery("SHAWARMA", false);
        Host.settle();
        assertEquals(Arrays.asList("Beef Shawarma", "Chicken Shawarma"), titles(list));
        assertEquals(2, list.getAdapter().getItemCount());
        // Clearing the query brings back all 9 items, the ad row included.
        search(screen).setQuery("", false);
        Host.settle();
        assertEquals(9, list.getAdapter().getItemCount());

        View bar = screen.findViewById(R.id.dragScrollBar);
        // Pressing near the bottom edge shows the last initial, T for Tabbouleh, and the middle
        // shows F.
        assertEquals("T", letterAt(bar, bar.getHeight() - 1));
        assertEquals("F", letterAt(bar, bar.getHeight() / 2f));
        // Touching the bar can move the list, so scroll back to the top to lay out row 6 again
        // before the heart taps.
        list.scrollToPosition(0);
        Host.settle();

        // Hummus has id "5". A second tap on the same heart turns the bookmark off again.
        row(list, 6).findViewById(R.id.icon).performClick();
        Host.settle();
        assertTrue(RecipeRepository.isBookmarked("5"));
        assertEquals(R.drawable.heart, heart(list, 6));
        row(list, 6).findViewById(R.id.icon).performClick();
        Host.settle();
        assertFalse(RecipeRepository.isBookmarked("5"));
    }

    @Test
    public void categoriesInOrderSearchAndOpenTheirRecipes() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.all_categories).performClick();
        CategoriesActivity screen = next(home, CategoriesActivity.class);
        RecyclerView list = list(screen);
        // Categories keep this order rather than alphabetical order.
        assertEquals(Arrays.asList("Main Dishes", "Appetizers", "Salads", "Desserts"), titles(list));
        // The lower-case "sal" matches "Salads".
        search(screen).setQuery("sal", false);
        Host.settle();
        assertEquals(Collections.singletonList("Salads"), titles(list));
        search(screen).setQuery("", false);
        Host.settle();
        assertEquals(4, titles(list).size());

        // Row 2 is Salads and row 3 is Desserts, so titles and positions line up and this list has
        // no leading ad row.
        row(list, 2).performClick();
        RecipesActivity salads = next(screen, RecipesActivity.class);
        assertEquals("Salads", salads.getTitle());
        assertEquals(Arrays.asList("Fattoush Salad", "Tabbouleh Salad"), titles(list(salads)));

        // The category screen is still alive after it started Salads, so it can be tapped again.
        // Desserts has no recipes, so its screen opens with an empty list and the no-recipes
        // dialog.
        row(list, 3).performClick();
        RecipesActivity desserts = next(screen, RecipesActivity.class);
        assertEquals(0, list(desserts).getAdapter().getItemCount());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.no_recipes_dialog_text), shadowOf(dialog).getMessage());
    }

    @Test
    public void bookmarksNewestFirstAndTheDialogWhenNoneAreLeft() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.bookmarked_recipes).performClick();
        // With nothing bookmarked yet, the bookmarks screen opens straight into a dialog titled
        // "Bookmarks".
        RecipesActivity none = next(home, RecipesActivity.class);
        assertEquals("Bookmarks", none.getTitle());
        assertEquals("Bookmarks", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        home.findViewById(R.id.all_recipes).performClick();
        RecipesActivity all = next(home, RecipesActivity.class);
        // The list is fetched again for each tap. The 5 ms sleeps keep the three bookmarks at
        // distinct times, so their newest-first order is fixed: Beef, Fattoush, Lamb.
        for (String name : new String[]{"Lamb Kabsa", "Fattoush Salad", "Beef Shawarma"}) {
            row(list(all), position(list(all), name)).findViewById(R.id.icon).performClick();
            Thread.sleep(5);
        }
        // Drawer row 2 opens bookmarks and finishes the all-recipes screen.
        drawerTap(all, 2);
        assertTrue(all.isFinishing());
        RecipesActivity bookmarks = next(all, RecipesActivity.class);
        RecyclerView list = list(bookmarks);
        assertEquals(Arrays.asList("Beef Shawarma", "Fattoush Salad", "Lamb Kabsa"), titles(list));

        // The top recipe's heart, then the heart of a row below it, which moved up since it was bound.
        ShadowAlertDialog.reset();
        row(list, position(list, "Beef Shawarma")).findViewById(R.id.icon).performClick();
        Host.settle();
        assertEquals(Arrays.asList("Fattoush Salad", "Lamb Kabsa"), titles(list));
        row(list, position(list, "Lamb Kabsa")).findViewById(R.id.icon).performClick();
        Host.settle();
        assertEquals(Collections.singletonList("Fattoush Salad"), titles(list));
        // Lamb Kabsa has id "2".
        assertFalse(RecipeRepository.isBookmarked("2"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Removing the last bookmark brings back the "Bookmarks" dialog.
        row(list, position(list, "Fattoush Salad")).findViewById(R.id.icon).performClick();
        Host.settle();
        assertEquals(Collections.emptyList(), titles(list));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Bookmarks", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void recentRecipesNewestFirstAndClear() throws Exception {
        MainActivity home = home();
        // What the recipe detail screen records when it opens a recipe.
        for (String id : new String[]{"3", "5", "1", "3"}) {
            RecipeRepository.addRecent(id);
            Host.settle();
            Thread.sleep(5);
        }
        home.findViewById(R.id.recent_recipes).performClick();
        RecentRecipesActivity screen = next(home, RecentRecipesActivity.class);
        assertEquals(Arrays.asList("Chicken Shawarma", "Chicken Kabsa", "Hummus"), titles(list(screen)));
        // The clear item empties both the screen's list and the stored recent recipes.
        shadowOf(screen).clickMenuItem(R.id.clear);
        Host.settle();
        assertEquals(Collections.emptyList(), titles(list(screen)));
        assertTrue(RecipeRepository.getRecentRecipes().isEmpty());
    }
}
