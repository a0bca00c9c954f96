/*
 * Exercises the comments screen against the test server: opening it from a recipe's detail screen,
 * refusing empty text and listed bad words, asking for sign-in before a post, showing the posted
 * comment and reading it back through the comments API. Results are read from snackbars, which
 * snackbar finds by searching the window's view tree for the Material snackbar text view after
 * running pending main-looper work. openComments and send are shared helpers built on
 * RecipeDetailTest's helpers, and the static block points the app at the server before any test
 * runs.
 */
package com.priratec.food.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priratec.Host;
import com.priratec.apis.ApiUtils;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {
    static {
        Host.useServer();
    }

    /** The text of the newest snackbar on screen, or null. */
    static String snackbar(Activity activity) {
        // Idling first lets a snackbar posted to the main looper be added to the window before the
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        TextView found = find(activity.getWindow().getDecorView());
        return found == null ? null : found.getText().toString();
    }

    private static TextView find(View view) {
        TextView found = view.getId() == com.google.android.material.R.id.snackbar_text ? (TextView) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView inner = find(((ViewGroup) view).getChildAt(i));
                // Each later match replaces an earlier one, so with several snackbars the last one
                // in depth-first order wins.
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    static CommentsActivity openComments(String recipe) throws Exception {
        RecipeDetailActivity detail = RecipeDetailTest.openFromList(recipe);
        // Touching "view more comments" must start the comments screen; reading that intent here
        // also removes it, so the next read gets the one started by tapping the comment field.
        RecipeDetailTest.touch(detail.findViewById(R.id.view_more_comments));
        assertEquals(CommentsActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.etComment).performClick();
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        Host.settle();
        return comments;
    }

    static void send(CommentsActivity comments, String text) {
        ((EditText) comments.findViewById(R.id.etComment)).setText(text);
        comments.findViewById(R.id.btnSendComment).performClick();
    }

    @Test
    public void commentsListRefusesEmptyAndBadWordsAndPostsAfterSignIn() throws Exception {
        CommentsActivity comments = openComments("Fattoush Salad");
        assertEquals("Fattoush Salad", comments.getTitle().toString());
        // A recipe without comments shows the no-comments message once its list has loaded.
        assertEquals(comments.getString(R.string.no_comments_msg), snackbar(comments));

        send(comments, "");
        // Empty text is refused on the spot: the send button gets an animation and nothing is
        // posted.
        assertNotNull(comments.findViewById(R.id.btnSendComment).getAnimation());
        send(comments, "What a stupid salad");
        assertEquals("Please don't enter bad words. Remove them and post again. :)", snackbar(comments));

        // A clean comment is not posted yet but opens the sign-in dialog; its positive button
        // leads to the sign-in that RecipeDetailTest.signIn completes as Sam.
        send(comments, "Fresh and crisp");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecipeDetailTest.signIn(comments, "Sam");
        assertEquals(comments.getString(R.string.comment_posted), snackbar(comments));
        RecyclerView list = comments.findViewById(R.id.rvComments);
        View row = RecipeDetailTest.showRow(list, 0);
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.tvComment)).getText();
        assertTrue(text.toString().endsWith(" Fresh and crisp"));
        // The first style span must be bold and end where " Fresh and crisp" (16 characters)
        // begins, so only the text before that space, the author's part, is bold.
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(text.length() - " Fresh and crisp".length(), text.getSpanEnd(bold));
        assertEquals("moments ago", RecipeDetailTest.text(row, R.id.tvdate));
        assertEquals(View.GONE, row.findViewById(R.id.recipe_rating).getVisibility());
        // Reading the comments for recipe id 7 straight from the server shows the post was stored
        // under the signed-in name.
        assertEquals("Sam", ApiUtils.getCommentsApi().getComments("7", AppConfig.apiKey, "p", "").execute()
                .body().getResponse().getData().get(0).getName());
    }

    @Test
    public void aRefusedPostShowsTheErrorAndAPostAfterTheListFailedStillClearsTheInput() throws Exception {
        CommentsActivity comments = openComments("Hummus");
        // Whitespace-only text passes the local check that empty text fails, goes through sign-in,
        // and is then refused, showing comments_error.
        send(comments, "   ");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecipeDetailTest.signIn(comments, "Sam");
        assertEquals(comments.getString(R.string.comments_error), snackbar(comments));

        // The list can't be fetched (nothing listens on port 1), so it has no adapter.
        String server = ApiUtils.BASE_URL;
        // The address is swapped only while the screen is built and restored before settling, so
        // the list request fails but the post below goes to the real server.
        ApiUtils.BASE_URL = "http://127.0.0.1:1/";
        CommentsActivity early = Robolectric.buildActivity(CommentsActivity.class,
                new Intent().putExtra("recipe_id", "5")).setup().get();
        ApiUtils.BASE_URL = server;
        Host.settle();
        // Clearing recorded toasts makes the null check below see only what this send shows.
        ShadowToast.reset();
        send(early, "Smooth and garlicky");
        // The input is cleared at once, before the post's answer is handled, even though the list
        // never loaded.
        assertEquals("", ((EditText) early.findViewById(R.id.etComment)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        Host.settle();
        // Once the answer has been handled, the posted message shows as a snackbar.
        assertEquals(comments.getString(R.string.comment_posted), snackbar(early));
    }

    @Test
    public void aBadWordIsAnyListedWordInsideTheTextInAnyCase() throws Exception {
        CommentsActivity comments = openComments("Tabbouleh Salad");
        // Upper-case text and a listed word inside a longer word are both refused.
        for (String text : new String[] {"DAMN tasty", "a scrappy crust"}) {
            send(comments, text);
            assertEquals(text, "Please don't enter bad words. Remove them and post again. :)", snackbar(comments));
        }
        // Clean text passes the filter and reaches the sign-in dialog instead of the bad-word
        // snackbar.
        send(comments, "Lovely herbs");
        assertEquals(comments.getString(R.string.sign_in_dialog_title),
                shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}
