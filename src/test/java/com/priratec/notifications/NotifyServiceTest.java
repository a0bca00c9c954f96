/*
 * Tests the two alarm-driven notifications tied to a recipe. One is a reminder picked in the date
 * and time dialog that the recipe drawer opens. The other is the rate prompt that opening recipe 3
 * schedules. Each test imports recipes fresh and opens recipe 3 until an alarm exists. It then
 * takes an alarm's saved PendingIntent, starts NotifyService with it behind a new image loader,
 * checks the single notification posted, and builds RecipeDetailActivity from that notification's
 * content intent. The rate test continues through a sign-in dialog and SignInActivity to the
 * rating dialog.
 */
package com.priratec.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import android.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.auth.SignInActivity;
import com.priratec.Host;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.food.recipes.RecipeDetailActivity;
import com.priratec.food.recipes.ShoppingListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import oklo.RecipeRepository;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {
    @BeforeClass
    public static void useServer() {
        // @BeforeClass runs this once, before any test in the class.
        Host.useServer();
    }

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Fields are created again for each test instance, so every test reads its own shadow
     * AlarmManager.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void importRecipes() throws Exception {
        // A new image loader and a fresh import run before every test, so no picture or recipe
        // state carries over between tests.
        Host.newPicasso();
        RecipeRepository.importData();
        Host.bindServices();
    }

    /** Opens recipe 3 until the two-in-three choice sets its rate alarm (the first opening that does). */
    private ActivityController<RecipeDetailActivity> openUntilRateAlarm() throws InterruptedException {
        // Each pass builds a new RecipeDetailActivity for recipe 3. Up to 30 passes are made, and
        // the first controller after which any alarm is scheduled is returned.
        for (int i = 0; i < 30; i++) {
            Intent open = new Intent(app, RecipeDetailActivity.class).putExtra("recipe_id", "3");
            ActivityController<RecipeDetailActivity> activity = Robolectric.buildActivity(RecipeDetailActivity.class, open).setup();
            Host.settle();
            // Any scheduled alarm ends the loop, so no other alarm may exist at this point.
            if (!alarms.getScheduledAlarms().isEmpty()) {
                return activity;
            }
        }
        throw new AssertionError("no rate alarm in 30 openings");
    }

    /** Android runs the alarm's PendingIntent: NotifyService starts, the notification follows its image load. */
    private Notification fire(ScheduledAlarm alarm) throws Exception {
        // The alarm comes to a new process, whose Picasso holds no picture yet.
        Host.newPicasso();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The command gets flags 0 and start id 1, as the first start of a new service would.
        Robolectric.buildService(NotifyService.class, fired).create().startCommand(0, 1);
        System.gc();
        Host.settleImages();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Firing must post exactly one notification, which is then returned.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private RecipeDetailActivity tap(Notification notification) {
        // The content intent is read from its PendingIntent and used to build the activity
        // directly, rather than being sent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        return Robolectric.buildActivity(RecipeDetailActivity.class, open).setup().get();
    }

    @Test
    public void reminderFromTheDrawerFiresAtThePickedMomentAndOpensTheRecipe() throws Exception {
        ActivityController<RecipeDetailActivity> screen = openUntilRateAlarm();
        RecipeDetailActivity activity = screen.get();
        RecyclerView drawer = activity.findViewById(R.id.RecyclerView);
        // The shopping list covers the recipe screen, and Back shows it again.
        Host.tapRow(drawer, 4);
        assertEquals(ShoppingListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop().restart().resume();
        Host.settle();
        Host.tapRow(drawer, 5);
        // Idling the main looper lets the fragment transaction commit, so the lookup by the
        // SUBLIME_PICKER tag finds the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER");
        View root = picker.getDialog().getWindow().getDecorView();
        // Calendar months start at 0, so MARCH is passed here while the toast below shows 3.
        find(root, DatePicker.class).get(0).updateDate(2031, Calendar.MARCH, 14);
        TimePicker time = find(root, TimePicker.class).get(0);
        time.setHour(18);
        time.setMinute(5);
        // The confirm button is found by comparing each button's text with the platform's OK
        // string, searching the whole dialog view tree.
        for (Button button : find(root, Button.class)) {
            if (button.getText().toString().equals(app.getString(android.R.string.ok))) {
                button.performClick();
            }
        }
        assertEquals("Reminder set for: 14/3/2031 18:05", ShadowToast.getTextOfLatestToast());
        Calendar at = Calendar.getInstance();
        at.set(2031, Calendar.MARCH, 14, 18, 5, 0);
        List<ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals("the rate alarm stays beside the reminder", 2, set.size());
        // Of the two alarms, the one with the later trigger is taken as the reminder, since the
        // 2031 date lies far beyond the rate alarm.
        ScheduledAlarm reminder = set.get(0).triggerAtTime > set.get(1).triggerAtTime ? set.get(0) : set.get(1);
        // Comparison is in whole seconds because Calendar.getInstance keeps the current
        // milliseconds and set leaves them untouched.
        assertEquals(at.getTimeInMillis() / 1000, reminder.triggerAtTime / 1000);
        assertEquals(AlarmManager.RTC_WAKEUP, reminder.type);

        Notification notification = fire(reminder);
        assertEquals("Recipe reminder", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Time to cook: Chicken Shawarma", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(Host.showsPicture(notification, "chicken_shawarma"));
        assertEquals("Chicken Shawarma", tap(notification).getTitle().toString());
    }

    @Test
    public void ratePromptWithinSevenHoursOpensTheRecipeAtSignInAndRating() throws Exception {
        // The lower bound is taken before opening and the upper bound after, so the window covers
        // the whole scheduling step.
        long before = Calendar.getInstance().getTimeInMillis();
        openUntilRateAlarm();
        ScheduledAlarm rate = alarms.getNextScheduledAlarm();
        assertTrue(rate.triggerAtTime >= before);
        // 6 * 60 + 59 gives 419 minutes, which is 6 h 59 min after the moment of the check.
        assertTrue(rate.triggerAtTime <= Calendar.getInstance().getTimeInMillis() + TimeUnit.MINUTES.toMillis(6 * 60 + 59));
        assertTrue(RecipeRepository.isNotified("3"));
        // getNextScheduledAlarm took the rate alarm off the shadow's list, so the emptiness check
        // below sees only alarms this second opening adds.
        Robolectric.buildActivity(RecipeDetailActivity.class, new Intent(app, RecipeDetailActivity.class).putExtra("recipe_id", "3")).setup();
        Host.settle();
        assertTrue("only a first opening sets one", alarms.getScheduledAlarms().isEmpty());

        Notification notification = fire(rate);
        assertEquals("Rate this recipe", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("How did you like Chicken Shawarma", notification.extras.getString(Notification.EXTRA_TEXT));
        RecipeDetailActivity opened = tap(notification);
        assertEquals("Chicken Shawarma", opened.getTitle().toString());
        // The sign-in dialog is shown only after the recipe's images settle, so it is looked up
        // after this.
        Host.settleImages();
        AlertDialog signIn = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(signIn.isShowing());
        signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent signInIntent = shadowOf(opened).getNextStartedActivity();
        SignInActivity signInScreen = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();
        ((EditText) signInScreen.findViewById(android.R.id.edit)).setText("Sam");
        signInScreen.findViewById(android.R.id.button1).performClick();
        // RESULT_OK is delivered to the opened screen as though SignInActivity had finished, and
        // the rating dialog follows it.
        shadowOf(opened).receiveResult(signInIntent, Activity.RESULT_OK, new Intent());
        Host.settleImages();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertEquals("Rate Chicken Shawarma", shadowOf(rating).getTitle().toString());
    }

    /**
     * Searches depth first, parent before children, and includes the starting view itself;
     * non-group views end the recursion.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
