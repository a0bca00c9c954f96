/*
 * Schedules one exact wake-up alarm that starts NotifyService for a recipe at a given wall-clock
 * time. The constructor captures the context, time, recipe id and extra key. run() builds the
 * service intent and hands it to AlarmManager.
 */
package com.priratec.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.priratec.arabicfoodrecipes.R;

import java.util.Calendar;

public final class AlarmRunnable implements Runnable {

    private final Context context;
    private final Calendar alarmTime;
    private final String recipeId;
    private final String notifyExtraKey;
    private final AlarmManager alarmManager;

    public AlarmRunnable(Context context, Calendar alarmTime, String recipeId, String notifyExtraKey) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.alarmTime = alarmTime;
        this.recipeId = recipeId;
        this.notifyExtraKey = notifyExtraKey;
    }

    @Override
    public final void run() {
        Intent alarmIntent = new Intent(context, NotifyService.class);
        alarmIntent.putExtra(notifyExtraKey, true);
        // The flag also names the action, so a reminder and a rate prompt for one recipe are two
        // alarms; PendingIntent matching ignores the extras.
        alarmIntent.setAction(notifyExtraKey);
        alarmIntent.putExtra(context.getString(R.string.recipe_id), recipeId);
        // The request code is the recipe id parsed as an int, so recipeId must be numeric or
        // parseInt throws NumberFormatException. With flags 0 a matching earlier PendingIntent is
        // reused, and AlarmManager then replaces that recipe's earlier alarm of the same kind.
        PendingIntent pendingIntent = PendingIntent.getService(context, Integer.parseInt(recipeId), alarmIntent, 0);

        // From Marshmallow setExactAndAllowWhileIdle also fires during Doze; from KitKat set() may
        // be deferred, hence setExact, while set() on older versions is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), pendingIntent);
        }
    }
}
