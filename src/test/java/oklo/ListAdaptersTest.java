/*
 * Unit tests for three RecyclerView adapters bound without an activity. Each row is built by
 * creating and binding a holder in a themed FrameLayout, and titles are read from the holders.
 * RecipeAdapter must keep ad rows where they sit in its list, give them a blank section letter and
 * leave them out of search. CategoryAdapter must match any part of a name in any case, even with
 * one Filter reused. DrawerAdapter must put a header before its rows.
 */
package oklo;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.priratec.Host;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.modelclasses.Category;
import com.priratec.modelclasses.Recipe;
import com.priratec.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the recipe, category and drawer lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    private static RecyclerView.ViewHolder bound(RecyclerView.Adapter adapter, int position) {
        // The holder is created for the view type at that position, so ad and recipe positions get
        // their own holder classes, styled with AppTheme.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(new ContextThemeWrapper(AppConfig.appContext, R.style.AppTheme)),
                adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** Titles shown, with "-" for an ad row. */
    private static List<String> shown(RecyclerView.Adapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int p = 0; p < adapter.getItemCount(); p++) {
            RecyclerView.ViewHolder holder = bound(adapter, p);
            titles.add(holder instanceof RecipeViewHolder ? ((RecipeViewHolder) holder).title.getText().toString() : "-");
        }
        return titles;
    }

    private static void filter(android.widget.Filterable adapter, String query) throws InterruptedException {
        adapter.getFilter().filter(query);
        // Filter results are published later, so the test settles before the rows are read.
        Host.settle();
    }

    @Test
    public void recipeAdapterShowsAdRowsEveryTwelveRowsAndSearchLeavesThemOut() throws Exception {
        Recipe ad = new Recipe();
        ad.SetIsAd(true);
        ad.setName("Ad");
        List<Recipe> rows = new ArrayList<>();
        for (int i = 0; i < 22; i++) {
            Recipe recipe = new Recipe();
            recipe.setId(String.valueOf(i));
            recipe.setName((i % 2 == 0 ? "Soup " : "Stew ") + i);
            recipe.setIsNew("0");
            rows.add(recipe);
        }
        // Adding at 0 shifts every recipe up by one, so inserting at 12 lands between recipe 10
        // and recipe 11. That leaves ads at 0 and 12, recipe 11 at 13 and recipe 12 at 14, and the
        // same Recipe object sits in both ad rows.
        rows.add(0, ad);
        rows.add(12, ad);
        RecipeAdapter adapter = new RecipeAdapter();
        adapter.setRecipes(rows);
        adapter.setAllRecipes(rows);
        List<String> all = shown(adapter);
        assertEquals("-", all.get(0));
        assertEquals("-", all.get(12));
        assertEquals(Arrays.asList("Soup 0", "Stew 1"), all.subList(1, 3));
        assertEquals(Arrays.asList("Stew 11", "Soup 12"), all.subList(13, 15));
        // Ad rows give a space and recipe rows the first letter of their name.
        assertEquals(Arrays.asList(' ', 'S', ' ', 'S'), Arrays.asList(adapter.getCharacterForElement(0), adapter.getCharacterForElement(1), adapter.getCharacterForElement(12), adapter.getCharacterForElement(13)));

        // The search ignores case, as "stew 1" shows, so "AD" would match the ad named "Ad";
        // getting no rows shows that ads are left out.
        filter(adapter, "AD");
        assertEquals(0, adapter.getItemCount());
        filter(adapter, "stew 1");
        // Only Stew 1 and Stew 11 to Stew 19 contain "stew 1"; even rows are soups, and Stew 21
        // has no "stew 1".
        assertEquals(Arrays.asList("Stew 1", "Stew 11", "Stew 13", "Stew 15", "Stew 17", "Stew 19"), shown(adapter));
        filter(adapter, "");
        // An empty query brings back the full list, ads included, in its original positions.
        assertEquals(all, shown(adapter));

        adapter.setAdsEnabled(false);
        // With ads off, position 12, which held an ad, reports view type 0.
        assertEquals(0, adapter.getItemViewType(12));
    }

    @Test
    public void categorySearchMatchesPartOfTheNameInAnyCase() throws Exception {
        List<Category> categories = new ArrayList<>();
        for (String name : new String[]{"Main Dishes", "Appetizers", "Salads", "Desserts"}) {
            Category category = new Category();
            category.setName(name);
            categories.add(category);
        }
        CategoryAdapter adapter = new CategoryAdapter();
        adapter.setCategories(categories);
        adapter.setAllCategories(categories);
        filter(adapter, "SAL");
        assertEquals(Arrays.asList("Salads"), shown(adapter));
        filter(adapter, "es");
        // Only "Main Dishes" and "Desserts" contain "es"; "Appetizers" and "Salads" do not.
        assertEquals(Arrays.asList("Main Dishes", "Desserts"), shown(adapter));
        filter(adapter, "");
        assertEquals(Arrays.asList("Main Dishes", "Appetizers", "Salads", "Desserts"), shown(adapter));

        // One Filter used for a search, its clearing and a new search.
        android.widget.Filter search = adapter.getFilter();
        // The same Filter runs three queries in a row, and only the last one, "sal", decides the
        // rows shown.
        for (String query : new String[]{"es", "", "sal"}) {
            search.filter(query);
            Host.settle();
        }
        assertEquals(Arrays.asList("Salads"), shown(adapter));
        // Filtering leaves the caller's source list at four entries.
        assertEquals(4, categories.size());
    }

    @Test
    public void drawerRowsComeAfterTheHeader() {
        // Takes two title resources, two matching icons, the header text and the header image.
        DrawerAdapter adapter = new DrawerAdapter(new int[]{R.string.dr_home, R.string.drw_about},
                new int[]{R.drawable.drw_home, R.drawable.drw_about}, "Recipes", R.mipmap.ic_launcher);
        // Two rows plus the header make three items, and position 0 binds the header text.
        assertEquals(3, adapter.getItemCount());
        assertEquals("Recipes", ((DrawerAdapter.DrawerViewHolder) bound(adapter, 0)).headerText.getText());
        assertEquals(AppConfig.appContext.getString(R.string.dr_home), ((DrawerAdapter.DrawerViewHolder) bound(adapter, 1)).rowText.getText());
        assertEquals(AppConfig.appContext.getString(R.string.drw_about), ((DrawerAdapter.DrawerViewHolder) bound(adapter, 2)).rowText.getText());
    }
}
