/*
 * Starts the home screen and the other list screens and checks what their buttons and drawer rows
 * start: the rate prompt over repeated starts, the random recipe, the drawer destinations and the
 * recipe request form. tapped turns each drawer tap into one comparable string (screen name and
 * URL, action and data, dialog title, or finished), so a whole drawer is checked with one list
 * assertion. home, next and drawerTap come from the static import of Screens. requests reads the
 * recipe requests the server has stored, so a post can be counted. Activities that a screen starts
 * are read back from its shadow and then built with Robolectric.
 */
package com.priratec.food.recipes;

import static com.priratec.food.recipes.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.priratec.Host;
import com.priratec.apis.ApiUtils;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.modelclasses.Recipe;
import com.priratec.utils.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import oklo.RecipeRepository;

/** What the home screen and the drawers start. */
@RunWith(RobolectricTestRunner.class)
// The rate-me stand-in reads the clock, which then follows the test's looper clock.
@Config(qualifiers = "w360dp-h1400dp", instrumentedPackages = "com.androidsx.rateme")
public class HomeJobsTest {
    @BeforeClass
    public static void server() {
        Host.useServer();
    }

    /**
     * Depth-first search for the first TextView whose text equals text; contentEquals compares
     * characters, so styled text matches a plain String. It returns performClick's result, which
     * is true only when a click listener handled the click, and false when no view matches.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void theRatePromptComesOnTheThirdStartTwoDaysOnAndAnAnswerEndsIt() throws Exception {
        List<Boolean> shown = new ArrayList<>();
        // Four starts, one day apart, each recording whether the prompt is showing.
        for (int day = 0; day < 4; day++) {
            Host.bindServices();
            ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
            Host.settle();
            // The prompt is a framework DialogFragment, found through getFragmentManager rather
            // than the support manager.
            DialogFragment prompt = (DialogFragment) start.get().getFragmentManager().findFragmentByTag("custom-dialog");
            shown.add(prompt != null && prompt.getDialog().isShowing());
            if (prompt != null) {
                // Answering "No, thanks" must dismiss the prompt and remove its fragment.
                assertTrue(click(prompt.getDialog().getWindow().getDecorView(), "No, thanks"));
                Host.settle();
                assertFalse(prompt.isAdded());
            }
            // Each start is taken through pause, stop and destroy, so the next pass builds a new
            // activity rather than resuming this one.
            start.pause().stop().destroy();
            // Advancing the main looper's clock by a day moves the time the rate prompt code
            // reads, so each pass is one day later.
            ShadowLooper.idleMainLooper(1, TimeUnit.DAYS);
        }
        // The prompt shows only on the third start, two days after the first, and not on the
        // fourth after the answer.
        assertEquals(Arrays.asList(false, false, true, false), shown);
    }

    @Test
    public void randomRecipeOpensADetailOnlyWhenThereAreRecipes() throws Exception {
        // Storing version 24 skips the first-run import, so the repository starts empty.
        PreferenceManager.getDefaultSharedPreferences(AppConfig.appContext).edit().putInt("version", 24).commit();
        MainActivity home = home();
        home.findViewById(R.id.random_recipe).performClick();
        // With no recipes, the random button starts nothing, and the shortcut screen finishes
        // without starting anything.
        assertNull(shadowOf(home).getNextStartedActivity());
        RandomRecipeActivity shortcut = Robolectric.buildActivity(RandomRecipeActivity.class).setup().get();
        assertNull(shadowOf(shortcut).getNextStartedActivity());
        assertTrue(shortcut.isFinishing());

        RecipeRepository.importData();
        home.findViewById(R.id.random_recipe).performClick();
        shortcut = Robolectric.buildActivity(RandomRecipeActivity.class).setup().get();
        assertTrue(shortcut.isFinishing());
        // Both the home button and the shortcut screen must start a detail screen whose recipe_id
        // names a stored recipe and whose recipe_extra is that recipe's file name.
        for (Activity from : new Activity[]{home, shortcut}) {
            Intent detail = shadowOf(from).getNextStartedActivity();
            assertEquals(RecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
            Recipe recipe = RecipeRepository.getRecipeById(detail.getStringExtra("recipe_id"));
            assertEquals(recipe.getFilename(), detail.getStringExtra("recipe_extra"));
        }
    }

    /** What a drawer row's tap did: the screen or intent it started, the dialog it showed, or finish. */
    private static String tapped(Activity activity, int row) throws InterruptedException {
        // The latest dialog from before the tap is kept so that an earlier dialog is not taken for
        // this tap's.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        drawerTap(activity, row);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (intent != null && intent.getComponent() != null) {
            String url = intent.getStringExtra("URL");
            // The regex strips everything up to the last dot, so a short class name such as
            // ".crosspromote.CrossPromote" becomes "CrossPromote", and a URL extra, if any,
            // follows after a space.
            return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + (url == null ? "" : " " + url);
        } else if (intent != null) {
            // An implicit intent is described by its action, then its data, subject or title in
            // that order of preference; a SEND with subject "Invite friends" gives
            // "android.intent.action.SEND Invite friends".
            String what = intent.getDataString() != null ? intent.getDataString() : intent.getStringExtra(Intent.EXTRA_SUBJECT);
            return intent.getAction() + " " + (what != null ? what : intent.getStringExtra(Intent.EXTRA_TITLE));
        } else if (dialog != before && dialog.isShowing()) {
            return "dialog " + shadowOf(dialog).getTitle();
        }
        // A tap that started nothing and showed no new dialog counts as finished only if the
        // activity is finishing.
        return activity.isFinishing() ? "finished" : "nothing";
    }

    @Test
    public void drawerRowsOpenTheirPagesScreensAndDialogs() throws Exception {
        MainActivity home = home();
        List<String> rows = new ArrayList<>();
        // The home drawer's eight rows, tapped in order.
        for (int row = 1; row <= 8; row++) {
            rows.add(tapped(home, row));
        }
        String moreApps = "CrossPromote " + AppConfig.getMoreAppsUrl();
        assertEquals(Arrays.asList("android.intent.action.VIEW https://www.facebook.com/100000000000000",
                "android.intent.action.SEND Invite friends",
                "android.intent.action.VIEW https://www.facebook.com/ExampleStudio",
                "CrossPromote " + AppConfig.getMoreRecipeAppsUrl(), moreApps,
                "android.intent.action.CHOOSER Share this app", "SettingsActivity", "dialog About"), rows);

        home.findViewById(R.id.all_recipes).performClick();
        RecipesActivity recipes = next(home, RecipesActivity.class);
        // The recipes screen numbers its drawer differently from home: row 1 goes back to
        // MainActivity, and rows 3 to 5 open the more-apps list, settings and About.
        assertEquals(Arrays.asList("MainActivity", moreApps, "SettingsActivity", "dialog About"),
                Arrays.asList(tapped(recipes, 1), tapped(recipes, 3), tapped(recipes, 4), tapped(recipes, 5)));
        home.findViewById(R.id.recent_recipes).performClick();
        RecentRecipesActivity recent = next(home, RecentRecipesActivity.class);
        assertEquals(Arrays.asList("MainActivity", moreApps, "SettingsActivity", "dialog About"),
                Arrays.asList(tapped(recent, 1), tapped(recent, 2), tapped(recent, 3), tapped(recent, 4)));
        home.findViewById(R.id.all_categories).performClick();
        CategoriesActivity categories = next(home, CategoriesActivity.class);
        // Row 1 of the categories screen finishes that screen, so it is tapped last.
        assertEquals(Arrays.asList(moreApps, "SettingsActivity", "dialog About", "finished"),
                Arrays.asList(tapped(categories, 2), tapped(categories, 3), tapped(categories, 4), tapped(categories, 1)));
    }

    private static JSONArray requests() throws Exception {
        // The GET goes to the same BASE_URL the app uses, and the answer's "requests" array lists
        // every stored request.
        try (InputStream in = new URL(ApiUtils.BASE_URL + "api/v1/request.php").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("requests");
        }
    }

    @Test
    public void requestARecipeSignsInFirstThenPostsIt() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.request_recipe).performClick();
        // With no user signed in, the request button starts sign-in first.
        Intent signInIntent = shadowOf(home).getNextStartedActivity();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();
        ((TextView) signIn.findViewById(android.R.id.edit)).setText("Sam");
        signIn.findViewById(android.R.id.button1).performClick();
        // Delivering RESULT_OK back to the home screen makes it go on to the request form.
        shadowOf(home).receiveResult(signInIntent, Activity.RESULT_OK, new Intent());
        RequestRecipeActivity screen = next(home, RequestRecipeActivity.class);

        int before = requests().length();
        TextView name = screen.findViewById(R.id.request_name);
        TextView comment = screen.findViewById(R.id.request_comment);
        name.setText("Kunafa");
        screen.findViewById(R.id.request_submit).performClick();
        Host.settle();
        // A name without a comment sets an error on the comment field, keeps the form open and
        // stores nothing.
        assertNotNull(comment.getError());
        assertFalse(screen.isFinishing());
        assertEquals(before, requests().length());

        comment.setText("With cheese, please");
        screen.findViewById(R.id.request_submit).performClick();
        Host.settle();
        assertEquals(screen.getString(R.string.request_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        JSONArray after = requests();
        assertEquals(before + 1, after.length());
        // The new request is appended after those counted earlier, so it sits at index before.
        JSONObject sent = after.getJSONObject(before);
        assertEquals("Kunafa", sent.getString("name"));
        assertEquals("With cheese, please", sent.getString("comment"));
        // The user field holds the signed-in Firebase user's uid.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), sent.getString("user"));

        // A server that takes the request and answers with an empty body.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", ex -> {
            // A length of -1 sends the headers with no body at all.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        empty.start();
        String server = ApiUtils.BASE_URL;
        // The base URL is swapped before the form is built, so its submit goes to the empty
        // server.
        ApiUtils.BASE_URL = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        try {
            screen = Robolectric.buildActivity(RequestRecipeActivity.class).setup().get();
            ((TextView) screen.findViewById(R.id.request_name)).setText("Basbousa");
            ((TextView) screen.findViewById(R.id.request_comment)).setText("Soaked in syrup");
            screen.findViewById(R.id.request_submit).performClick();
            Host.settle();
            // An empty answer still counts as sent and shows the same toast.
            assertEquals(screen.getString(R.string.request_sent), ShadowToast.getTextOfLatestToast());
        } finally {
            // BASE_URL is static and other tests read it, so it is restored and the server stopped
            // even when an assertion fails.
            ApiUtils.BASE_URL = server;
            empty.stop(0);
        }
    }
}
