/*
 * Drives the settings screen under Robolectric, opening it from row 7 of the home drawer. It first
 * reads the preference titles in order, then clicks rows by position and checks each effect: the
 * analytics collection flag, the Facebook token, the Firebase user and the daily engagement alarm.
 * The alarm is checked after a first MainActivity start and again after a second start, which must
 * see the Notifications toggle switched off. Every click position rests on the title order
 * asserted first, so reordering preferences changes which row each click hits.
 */
package com.priratec.food.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.priratec.Host;
import com.priratec.engagement.EngagementNotifyService;
import com.priratec.arabicfoodrecipes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static {
        // A static initializer runs once, when the class is initialized, so this happens before
        // the test method.
        Host.useServer();
    }

    @Test
    public void settingsFromTheHomeDrawer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Host.newAnalytics();
        Host.bindServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        // The first start must schedule the engagement alarm, so the final assertFalse shows that
        // the Notifications toggle removed it.
        assertTrue(dailyAlarmSet(alarms));
        // The drawer only records the intent it starts, so SettingsActivity is built by hand from
        // that captured intent.
        Host.tapRow(main.findViewById(R.id.RecyclerView), 7);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = settings.findViewById(android.R.id.list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Passing a null convertView asks the adapter for a fresh row at each position, so
            // titles are read even for rows not laid out.
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.title)).getText().toString());
        }
        // The click positions used below follow this order: 1 is Notifications, 2 Usage
        // statistics, 4 Facebook and 5 Account.
        assertEquals("[General, Notifications, Usage statistics, Accounts, Facebook, Account]", titles.toString());

        // Usage statistics off, then on again, reach the analytics library's collection setting.
        SharedPreferences analytics = app.getSharedPreferences("com.google.android.gms.measurement.prefs", 0);
        click(list, 2);
        // The old value passed is null, so this waits until the key holds something other than
        // null; the second call then waits to leave false.
        assertEquals(false, awaitChange(analytics, null));
        click(list, 2);
        assertEquals(true, awaitChange(analytics, false));

        click(list, 4);
        assertEquals("You are not logged in to Facebook", ShadowToast.getTextOfLatestToast());
        // With a current token installed, the second Facebook click logs out instead of reporting
        // no login, and it must clear the token.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "100000000000001", "7", null, null, null,
                null, null, null, null));
        click(list, 4);
        assertEquals("Logged out of Facebook", ShadowToast.getTextOfLatestToast());
        assertNull(AccessToken.getCurrentAccessToken());

        // Signing in by name through SignInActivity gives the Account row a user to sign out; the
        // second click then finds nobody signed in.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(android.R.id.edit)).setText("Amira");
        signIn.findViewById(android.R.id.button1).performClick();
        click(list, 5);
        assertEquals("You have been signed out", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        click(list, 5);
        assertEquals("No account is signed in", ShadowToast.getTextOfLatestToast());

        // Notifications off: the next start cancels the daily alarm.
        click(list, 1);
        // Services are bound again before the second start, as they were before the first.
        Host.bindServices();
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        assertFalse(dailyAlarmSet(alarms));
    }

    private static boolean dailyAlarmSet(AlarmManager alarms) {
        // Walks every alarm in the shadow AlarmManager and stops at the first whose PendingIntent
        // targets EngagementNotifyService; alarms for other components do not count.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
                    .equals(EngagementNotifyService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private static void click(ListView list, int position) {
        // getChildAt indexes visible children only, so the adapter position is shifted by the
        // first visible one; with nothing scrolled, position 5 is child 5.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** The analytics library stores the setting on its own worker thread. */
    private static Object awaitChange(SharedPreferences prefs, Object old) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, for about 5 seconds, while the stored value still
        // equals old; Objects.equals lets old be null for a missing key. On timeout it returns the
        // unchanged value, and the caller's assert then fails on it.
        for (int i = 0; i < 100 && java.util.Objects.equals(prefs.getAll().get("measurement_enabled"), old); i++) {
            Thread.sleep(50);
        }
        return prefs.getAll().get("measurement_enabled");
    }
}
