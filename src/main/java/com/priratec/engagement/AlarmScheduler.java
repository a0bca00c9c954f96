/*
 * Sets or cancels a repeating daily alarm that starts EngagementNotifyService with the notify
 * extra, depending on the notification preference, which defaults to on. run places the first
 * trigger at hour 19 with the current minutes and seconds kept, moved to the next day if that time
 * has already passed.
 */
package com.priratec.engagement;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.priratec.arabicfoodrecipes.R;

import java.util.Calendar;

public final class AlarmScheduler implements Runnable {
    private final AlarmManager alarmManager;

    private final Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public final void run() {
        Intent intent = new Intent(context, EngagementNotifyService.class);
        intent.putExtra("com.priratec.engagement.INTENT_NOTIFY", true);
        // Request code 0 and an equal intent give the same PendingIntent on every run, so the
        // cancel below matches an alarm set by an earlier run.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        Calendar firstNotify = Calendar.getInstance();
        firstNotify.setTimeInMillis(System.currentTimeMillis());
        firstNotify.set(Calendar.HOUR_OF_DAY, 19);
        // For example, at 20:15 the time becomes 19:15 today, which is past, so it moves to 19:15
        // tomorrow.
        if (firstNotify.getTimeInMillis() < System.currentTimeMillis()) {
            firstNotify.set(Calendar.DATE, firstNotify.get(Calendar.DATE) + 1);
        }
        boolean isNotifyOn = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.pref_notify), true);
        if (isNotifyOn) {
            alarmManager.setInexactRepeating(AlarmManager.RTC, firstNotify.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }
}
