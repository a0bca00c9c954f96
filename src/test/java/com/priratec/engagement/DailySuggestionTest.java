/*
 * Checks the daily suggestion: starting the home screen schedules a repeating alarm at hour 19
 * local time, firing it runs EngagementNotifyService, which posts a notification naming a recipe
 * that its tap opens, and AlarmScheduler recomputes or cancels that alarm. Alarms and
 * notifications are read through Robolectric shadows of the system services. The first test fires
 * the alarm by replaying the intent saved in its PendingIntent rather than letting time pass.
 */
package com.priratec.engagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.priratec.Host;
import com.priratec.food.recipes.MainActivity;
import com.priratec.food.recipes.RecipeDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DailySuggestionTest {
    @BeforeClass
    public static void useServer() {
        Host.useServer();
    }

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's AlarmManager, which records scheduled alarms so their trigger times and
     * intervals can be read back.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void mainActivitySetsTheDailyAlarmWhoseServicePostsARecipeToTry() throws Exception {
        Host.bindServices();
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        // Starting the home screen must have scheduled this alarm, repeating daily at hour 19 in
        // the default zone.
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // startCommand(0, 1) passes no flags and start id 1, running the service with the alarm's
        // own intent.
        Robolectric.buildService(EngagementNotifyService.class, fired).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("A recipe to try", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Daily suggestions", ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(notification.getChannelId()).getName());
        String text = notification.extras.getString(Notification.EXTRA_TEXT);
        // The text is also the failure message, so a wrong prefix shows what was posted.
        assertTrue(text, text.startsWith("Why not try today: "));
        // The tap intent must open a detail screen titled with the name after the prefix; a text
        // "Why not try today: Hummus" would have to open a screen titled "Hummus".
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, open).setup().get();
        assertEquals(text.substring("Why not try today: ".length()), detail.getTitle().toString());
    }

    @Test
    public void theAlarmWithNoRecipesImportedPostsNothing() {
        // No MainActivity is started here, so nothing is imported and the service has no recipe to
        // suggest.
        Intent fired = new Intent(app, EngagementNotifyService.class).putExtra("com.priratec.engagement.INTENT_NOTIFY", true);
        Robolectric.buildService(EngagementNotifyService.class, fired).create().startCommand(0, 1);
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    /** Runs AlarmScheduler where the local time is hour:xx (a fixed-offset zone) and answers how far ahead it set the alarm. */
    private long scheduleAt(int hour) {
        // The offset is the wanted local hour minus the current UTC hour; with UTC at 10:xx and
        // hour 14 it is +4, formatted as "GMT+04:00", so local time reads 14:xx.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hour - utcHour)));
        long now = System.currentTimeMillis();
        new AlarmScheduler(app).run();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        return at.getTimeInMillis() - now;
    }

    @Test
    public void theAlarmIsTheNextNineteenOClockAndIsCancelledWhenNotificationsAreOff() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // From 14:xx the next 19:xx is five hours ahead, and from 20:xx it is tomorrow's, 23
            // hours ahead; the one-second margin covers only the time between reading the clock
            // and scheduling.
            assertEquals(TimeUnit.HOURS.toMillis(5), scheduleAt(14), 1000);
            assertEquals(TimeUnit.HOURS.toMillis(23), scheduleAt(20), 1000);
            // Scheduling again replaces the earlier alarm instead of adding a second one.
            assertEquals(1, alarms.getScheduledAlarms().size());
        } finally {
            // The JVM-wide default zone is restored even when an assertion fails, so later tests
            // see the original zone.
            TimeZone.setDefault(zone);
        }
        // commit writes synchronously, so the scheduler below already reads notifications as
        // switched off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_notify", false).commit();
        new AlarmScheduler(app).run();
        // With the preference off, running the scheduler removes the alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
