/*
 * Robolectric tests of the recipe detail screen, opened either from the all-recipes list or from a
 * browsable link. They cover the web page, category chips, related recipes, comments, stats
 * counters, bookmark toggling from the menu and the drawer, translation, the share paths, rating
 * behind sign-in, and the bitmap-stacking helper. Static helpers build activities from the intents
 * each screen fires, force RecyclerView rows into layout, send raw touch events and read the stats
 * API. Many tests read a counter before an action and compare it with what the screen or the API
 * shows afterwards. So they depend on the server counts for the same recipe ids, and they call
 * Host.settle after each action.
 */
package com.priratec.food.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Browser;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookActivity;
import com.firebase.ui.auth.SignInActivity;
import com.priratec.Host;
import com.priratec.apis.ApiUtils;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.modelclasses.stats.Stats;
import com.priratec.ui.MyAppBarLayoutBehavior;
import com.priratec.utils.AppConfig;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import oklo.RecipeRepository;

@RunWith(RobolectricTestRunner.class)
public class RecipeDetailTest {
    static {
        // Runs once, when the class is loaded, before any test.
        Host.useServer();
    }

    /** Starts the app, opens "all recipes" and taps the row of the recipe named name. */
    static RecipeDetailActivity openFromList(String name) throws Exception {
        // Walks the adapter positions from 0, laying out each row through showRow. It skips rows
        // that have no title view, such as ad rows, and clicks the first row whose title equals
        // name. The started intent is then taken from the list screen and built into the detail
        // activity.
        Host.bindServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        main.findViewById(R.id.all_recipes).performClick();
        RecipesActivity list = Robolectric.buildActivity(RecipesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Host.settle();
        RecyclerView rows = list.recyclerView;
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = showRow(rows, i);
            TextView title = row.findViewById(R.id.recipe_title);
            if (title != null && name.equals(title.getText().toString())) {
                row.performClick();
                break;
            }
        }
        return open(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Runs the detail activity through setup() from the given intent, then settles so its posted
     * work completes before the caller asserts.
     */
    static RecipeDetailActivity open(Intent intent) throws Exception {
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup().get();
        Host.settle();
        return detail;
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView under root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window, starting from the decor view.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Sends only an ACTION_UP at (1,1), with no DOWN before it. It reaches a touch listener that
     * acts on UP, but it is not an ordinary click, which needs a DOWN first.
     */
    static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Calls the stats API synchronously through execute() and unwraps body, response and data. A
     * null body fails with an exception.
     */
    static Stats.Data stats(String id) throws Exception {
        return ApiUtils.getStatsApi().getStats(id, AppConfig.apiKey, "p").execute().body().getResponse().getData();
    }

    /**
     * The API returns views as a string, which is parsed here. A non-numeric value throws
     * NumberFormatException.
     */
    static int views(String id) throws Exception {
        return Integer.parseInt(stats(id).getViews());
    }

    /** Scrolls the list to its row at position and lays it out. */
    static View showRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** A finger tap on the drawer's row at position. */
    static void tapDrawerRow(RecipeDetailActivity detail, int position) throws Exception {
        RecyclerView drawer = detail.findViewById(R.id.RecyclerView);
        View row = showRow(drawer, position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.settle();
    }

    /**
     * Returns -1 for a drawable that was not created from a resource.
     */
    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void aRecipeFromTheListShowsItsPageChipsRelatedCommentsAndStats() throws Exception {
        // Posts a comment first so the comment list has a known entry, and reads views before
        // opening because opening the screen adds one view.
        ApiUtils.getCommentsApi().postComment("1", AppConfig.apiKey, "p", "u7", "Lovely rice").execute();
        int viewsBefore = views("1");
        RecipeDetailActivity detail = openFromList("Chicken Kabsa");

        assertEquals("Chicken Kabsa", detail.getTitle().toString());
        // Chicken Kabsa has id "1". Opening it clears its new flag and puts it at the head of the
        // recent list.
        assertFalse(RecipeRepository.getRecipeById("1").isNew());
        assertEquals("1", RecipeRepository.getRecentRecipes().get(0).getId());
        // The header shows the asset picture (no resource) while the remote one loads.
        assertEquals(-1, resId(((ImageView) detail.findViewById(R.id.image_header)).getDrawable()));
        assertTrue(shadowOf(detail.recipeWebView).getLastLoadData().data
                .contains("<h1 id=\"recipe_title\">Chicken Kabsa</h1>"));
        assertEquals(String.valueOf(viewsBefore + 1), text(detail, R.id.views));
        // The collapsing toolbar's parent must carry MyAppBarLayoutBehavior in its
        // CoordinatorLayout params.
        assertTrue(((CoordinatorLayout.LayoutParams) ((View) detail.findViewById(R.id.collapsing_toolbar)
                .getParent()).getLayoutParams()).getBehavior() instanceof MyAppBarLayoutBehavior);

        RecyclerView comments = detail.findViewById(R.id.rvComments);
        assertTrue(((TextView) comments.getChildAt(0).findViewById(R.id.tvComment)).getText().toString()
                .endsWith(" Lovely rice"));

        ViewGroup chips = detail.findViewById(R.id.categories);
        assertEquals("Main Dishes", ((TextView) chips.getChildAt(0)).getText().toString());
        // The chip opens the recipe list for category "1" with the category-only extra set.
        chips.getChildAt(0).performClick();
        Intent category = shadowOf(detail).getNextStartedActivity();
        assertEquals(RecipesActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("1", category.getStringExtra(detail.getString(R.string.category_extra)));
        assertTrue(category.getBooleanExtra(detail.getString(R.string.category_only), false));

        // The view-more control reacts to the lone UP sent by touch() and opens a list with the
        // related-only extra.
        touch(detail.findViewById(R.id.view_more));
        assertTrue(shadowOf(detail).getNextStartedActivity()
                .getBooleanExtra(detail.getString(R.string.related_only), false));

        RecyclerView related = detail.findViewById(R.id.related_recipes_rv);
        String relatedName = text(related.getChildAt(0), R.id.recipe_title);
        related.getChildAt(0).performClick();
        RecipeDetailActivity next = open(shadowOf(detail).getNextStartedActivity());
        assertEquals(relatedName, next.getTitle().toString());

        // Both going back and the home menu item start MainActivity, checked through the intent
        // each screen fires.
        next.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** The activity Android picks for a link tapped in a browser (which adds its application id). */
    static Intent link(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addCategory(Intent.CATEGORY_BROWSABLE).putExtra(Browser.EXTRA_APPLICATION_ID, "browser");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
        assertEquals(url, 1, found.size());
        return view.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    @Test
    public void aRecipeLinkOpensThatRecipe() throws Exception {
        // Loads the repository data before resolving recipe "4"'s own URL into the detail screen.
        // Views are read after opening, so the shown count must equal the server's current one.
        RecipeRepository.importData();
        Host.bindServices();
        RecipeDetailActivity detail = open(link(RecipeRepository.getRecipeById("4").getRecipeURL()));
        assertEquals("Beef Shawarma", detail.getTitle().toString());
        assertTrue(shadowOf(detail.recipeWebView).getLastLoadData().data.contains("Beef Shawarma"));
        assertEquals(String.valueOf(views("4")), text(detail, R.id.views));
    }

    @Test
    public void theMenuHeartAndTheDrawerToggleTheBookmark() throws Exception {
        // Hummus has id "5". The bookmark count is read after opening so that it can be compared
        // once the heart is toggled.
        RecipeDetailActivity detail = openFromList("Hummus");
        int bookmarks = Integer.parseInt(stats("5").getBookmarks());
        MenuItem heart = shadowOf(detail).getOptionsMenu().findItem(R.id.fav_item);
        ImageView statsHeart = detail.findViewById(R.id.stats_heart);
        assertEquals(R.drawable.noheart, resId(heart.getIcon()));

        // One menu tap turns on the bookmark, sets both the menu icon and the stats heart to
        // heart, and adds one to the shown bookmark count.
        shadowOf(detail).clickMenuItem(R.id.fav_item);
        Host.settle();
        assertTrue(RecipeRepository.isBookmarked("5"));
        assertEquals(R.drawable.heart, resId(heart.getIcon()));
        assertEquals(R.drawable.heart, resId(statsHeart.getDrawable()));
        assertEquals(String.valueOf(bookmarks + 1), text(detail, R.id.bookmarks));

        // Drawer row 2 toggles the same bookmark back, and the count returns to its first value.
        tapDrawerRow(detail, 2);
        assertFalse(RecipeRepository.isBookmarked("5"));
        assertEquals(R.drawable.noheart, resId(heart.getIcon()));
        assertEquals(R.drawable.noheart, resId(statsHeart.getDrawable()));
        assertEquals(String.valueOf(bookmarks), text(detail, R.id.bookmarks));
    }

    @Test
    public void translateShowsTheTranslatedListsUnderTheLanguagesHeadingsAndBackTheOriginal() throws Exception {
        RecipeDetailActivity detail = openFromList("Falafel");
        String original = shadowOf(detail.recipeWebView).getLastLoadData().data;
        // Drawer row 3 opens a list dialog, and item 2 is the language whose headings read
        // "Ingrédients" and "Préparation".
        tapDrawerRow(detail, 3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Host.settle();
        Document page = Jsoup.parse(shadowOf(detail.recipeWebView).getLastLoadDataWithBaseURL().data);
        assertEquals("Ingrédients", page.getElementById("recipe_ingredients_title").text());
        assertEquals("Préparation", page.getElementById("recipe_method_title").text());
        Document before = Jsoup.parse(original);
        // Only the headings change: the ingredient and method list items match the original page
        // item for item, and the body gets the class "end".
        assertEquals(before.select("#recipe_ingredients li").eachText(), page.select("#recipe_ingredients li").eachText());
        assertEquals(before.select("#recipe_method li").eachText(), page.select("#recipe_method li").eachText());
        assertTrue(page.body().hasClass("end"));

        // Back first restores the original page, loaded with a base URL, and leaves the screen
        // open.
        detail.onBackPressed();
        assertEquals(original, shadowOf(detail.recipeWebView).getLastLoadDataWithBaseURL().data);
        assertFalse(detail.isFinishing());
    }

    @Test
    public void sharesAsTextOnFacebookOnWhatsAppAsPdfAndAsImage() throws Exception {
        RecipeDetailActivity detail = openFromList("Falafel");
        // Falafel has id "6". The text share adds one to the shown share count.
        int shares = Integer.parseInt(stats("6").getShares());
        detail.findViewById(R.id.share_ll).performClick();
        Host.settle();
        Intent text = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://recipes.example/sa/en/recipe/6/falafel"));
        assertEquals(String.valueOf(shares + 1), text(detail, R.id.shares));

        // Drawer row 6 starts the Facebook share activity. The Messenger and WhatsApp buttons only
        // show a not-installed toast here.
        tapDrawerRow(detail, 6);
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.include).performClick();
        assertEquals("Messenger is currently not installed on your phone", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.whatsappImageView).performClick();
        assertEquals("WhatsApp is currently not installed on your phone", ShadowToast.getTextOfLatestToast());

        // Robolectric's WebView keeps no frame (its fake provider takes setFrame): give it a page's size.
        ReflectionHelpers.setField(detail.recipeWebView, "mRight", 320);
        ReflectionHelpers.setField(detail.recipeWebView, "mBottom", 480);
        // Grants write access to storage before the image share. The files go under "recipes" in
        // the app's external files directory.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File recipes = new File(detail.getExternalFilesDir(null), "recipes");
        tapDrawerRow(detail, 8);
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, image.getAction());
        assertEquals("image/*", image.getType());
        assertEquals(FileProvider.getUriForFile(detail, "com.priratec.arabicfoodrecipes.provider",
                new File(recipes, ".recipe.png")), image.getData());
        assertTrue(BitmapFactory.decodeFile(new File(recipes, ".recipe.png").getPath()).getHeight() > 480);

        // Drawer row 7 sends "Falafel.pdf" to the com.whatsapp package. The check reads its first
        // four bytes as the PDF header.
        tapDrawerRow(detail, 7);
        Intent pdf = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.whatsapp", pdf.getPackage());
        assertEquals("application/pdf", pdf.getType());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(new File(recipes, "Falafel.pdf"))) {
            in.read(head);
        }
        assertEquals("%PDF", new String(head, "ISO-8859-1"));
        // By the end, the server's share count is four above the first read.
        assertEquals(String.valueOf(shares + 4), stats("6").getShares());
    }

    /** Signs in through the sign-in stand-in that activity started and hands it the result. */
    static void signIn(Activity activity, String name) throws Exception {
        // Consumes the next started intent from activity and builds the sign-in screen from it. It
        // then types name into the edit field and presses button1. Finally it delivers RESULT_OK
        // with an empty intent for that same request back to activity and settles.
        Intent started = shadowOf(activity).getNextStartedActivity();
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, started).setup().get();
        ((EditText) screen.findViewById(android.R.id.edit)).setText(name);
        screen.findViewById(android.R.id.button1).performClick();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent());
        Host.settle();
    }

    /**
     * The cast fails if the most recent dialog is not an AlertDialog.
     */
    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void ratingNeedsSignInRefusesNoStarsPostsStoresAndPrefills() throws Exception {
        RecipeDetailActivity detail = openFromList("Lamb Kabsa");
        // Lamb Kabsa has id "2". The nanoTime suffix gives the rater a new name on every run, so
        // the count of raters grows by exactly one.
        int raters = Integer.parseInt(stats("2").getRating_Users());
        touch(detail.findViewById(R.id.recipe_rating));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        signIn(detail, "Rater " + System.nanoTime());

        AlertDialog rating = latestDialog();
        RatingBar stars = rating.findViewById(R.id.dialog_ratingbar);
        // Submitting with no stars shows a toast and leaves the dialog open.
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Please add rating", ShadowToast.getTextOfLatestToast());
        assertTrue(rating.isShowing());
        stars.setRating(4);
        ((EditText) rating.findViewById(R.id.review)).setText("Tender lamb");
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("Rating/Review posted!", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(raters + 1), stats("2").getRating_Users());
        assertEquals((raters + 1) + " ratings", text(detail, R.id.ratings));
        // Besides the server count and the "N ratings" label, the 4-star rating is stored locally
        // for recipe "2".
        assertEquals(4f, RecipeRepository.getRating("2").getRating(), 0f);

        // Opening the rating again fills in the stored stars and review.
        touch(detail.findViewById(R.id.recipe_rating));
        AlertDialog again = latestDialog();
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.dialog_ratingbar)).getRating(), 0f);
        assertEquals("Tender lamb", ((EditText) again.findViewById(R.id.review)).getText().toString());
    }

    @Test
    public void aLinkOpensTheRecipeOfItsFirstRecipeDigitsAndOneWithoutAKnownRecipeNothing() throws Exception {
        RecipeRepository.importData();
        Host.bindServices();
        String site = "https://recipes.example/sa/en/recipe/";
        // The recipe is taken from the first digits in the link, so 3 is used rather than the 5 in
        // the query string. A link under other locale segments still opens recipe 8.
        RecipeDetailActivity detail = open(link(site + "3/chicken-shawarma?from=recipe/5"));
        assertEquals("Chicken Shawarma", detail.getTitle().toString());
        assertEquals(String.valueOf(views("3")), text(detail, R.id.views));
        assertEquals("Tabbouleh Salad", open(link("https://recipes.example/fr/ar/recipe/8")).getTitle().toString());
        // An intent with only the action and data, sent to the activity resolved for a link, so it
        // has no browsable category and no application-id extra.
        Intent noExtras = new Intent(Intent.ACTION_VIEW, Uri.parse(site + "6/falafel")).setComponent(link(site + "6").getComponent());
        assertEquals("Falafel", open(noExtras).getTitle().toString());
        // Both a link to an unknown recipe and a link with no digits finish at once.
        assertTrue(open(link(site + "999/none")).isFinishing());
        assertTrue(open(link(site + "falafel")).isFinishing());
    }

    @Test
    public void aRecipeScreenReturnedToKeepsItsOwnChipsAndPage() throws Exception {
        // A related recipe is opened while the first screen stays alive. The chips, chip extras
        // and translation are then checked on the first screen, after the second was built.
        RecipeDetailActivity detail = openFromList("Fattoush Salad");
        RecyclerView related = detail.findViewById(R.id.related_recipes_rv);
        related.getChildAt(0).performClick();
        RecipeDetailActivity other = open(shadowOf(detail).getNextStartedActivity());
        assertFalse("Fattoush Salad".equals(other.getTitle().toString()));

        ViewGroup chips = detail.findViewById(R.id.categories);
        assertEquals(2, chips.getChildCount());
        String chip = ((TextView) chips.getChildAt(1)).getText().toString();
        chips.getChildAt(1).performClick();
        assertEquals(chip, shadowOf(detail).getNextStartedActivity().getStringExtra(detail.getString(R.string.recipe_list_title)));

        tapDrawerRow(detail, 3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Host.settle();
        WebView page = detail.findViewById(R.id.recipeWebView);
        Document translated = Jsoup.parse(shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertEquals("Ingrédients", translated.getElementById("recipe_ingredients_title").text());
        assertEquals("Fattoush Salad", translated.getElementById("recipe_title").text());
    }

    @Test
    public void stackBitmapsScalesTheUpperToTheLowersWidthAndAddsTheHeights() {
        // First case: the result keeps the first bitmap's width of 1080. The second bitmap is
        // scaled from 540 to 1080 wide, so its height becomes 600, and 600 + 100 gives 700.
        Bitmap stacked = RecipeDetailActivity.stackBitmaps(Bitmap.createBitmap(1080, 100, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(540, 300, Bitmap.Config.ARGB_8888));
        assertEquals(1080, stacked.getWidth());
        assertEquals(600 + 100, stacked.getHeight());
        // Second case: the second bitmap is scaled from 300 to 100 wide, so its height becomes 200
        // × 100 / 300 = 66.67, rounded to 67. Adding the first bitmap's 10 gives 77.
        stacked = RecipeDetailActivity.stackBitmaps(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        assertEquals(100, stacked.getWidth());
        assertEquals(67 + 10, stacked.getHeight());
    }
}
