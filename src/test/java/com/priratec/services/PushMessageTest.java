/*
 * Delivers Firebase Cloud Messaging intents straight to RecipeFirebaseMessagingService. A message
 * carrying a recipeId and a notification title and body must become one notification on the
 * "admin" channel, showing the recipe's picture and opening that recipe. An unknown id still
 * posts, only without a picture. A NEW_TOKEN intent must store its token in the private
 * preferences "_" under "fb".
 */
package com.priratec.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.priratec.Host;
import com.priratec.food.recipes.RecipeDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import oklo.RecipeRepository;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    @BeforeClass
    public static void useServer() {
        Host.useServer();
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void importRecipes() throws Exception {
        Host.newPicasso();
        RecipeRepository.importData();
        Host.bindServices();
    }

    /** Android delivers a push to the manifest's messaging service and answers what it posted. */
    private List<Notification> push(String recipeId) throws InterruptedException {
        // Title and body travel in the "gcm.notification." extras, and the recipe id travels as
        // plain data beside them.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("recipeId", recipeId)
                .putExtra("gcm.notification.title", "New today")
                .putExtra("gcm.notification.body", "Try our falafel");
        // Start id 1 marks this as the first command of a new service instance.
        Robolectric.buildService(RecipeFirebaseMessagingService.class, message).create().startCommand(0, 1);
        System.gc();
        Host.settleImages();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushBecomesANotificationThatOpensTheRecipeAndANewTokenIsKept() throws Exception {
        List<Notification> posted = push("6");
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("New today", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try our falafel", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("admin", notification.getChannelId());
        assertTrue(Host.showsPicture(notification, "falafel"));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("Falafel", Robolectric.buildActivity(RecipeDetailActivity.class, open).setup().get().getTitle().toString());

        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t-42");
        // A second, separate service instance receives the token with start id 2.
        Robolectric.buildService(RecipeFirebaseMessagingService.class, token).create().startCommand(0, 2);
        assertEquals("t-42", app.getSharedPreferences("_", Context.MODE_PRIVATE).getString("fb", null));
    }

    @Test
    public void aPushForAnUnknownRecipeIsPostedWithoutAPicture() throws Exception {
        List<Notification> posted = push("999");
        assertEquals(1, posted.size());
        assertEquals("New today", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Recipe 999 is not in the imported data, yet the notification is still posted with its
        // title; only the picture extra stays null.
        assertEquals(null, posted.get(0).extras.getParcelable(Notification.EXTRA_PICTURE));
    }
}
