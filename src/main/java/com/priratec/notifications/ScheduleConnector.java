/*
 * Binds a caller's context to ScheduleService and, once connected, schedules alarms through
 * AlarmRunnable, using the bound service as Context. bind() must come before schedule(), which
 * does nothing until onServiceConnected has set bound; when shouldScheduleRate is true, connecting
 * schedules the rate prompt at once. unbind() releases the binding.
 */
package com.priratec.notifications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Calendar;
import java.util.Random;

public final class ScheduleConnector {

    private Context context;
    private boolean bound;
    private ScheduleService service;
    private boolean shouldScheduleRate;
    private String recipeId;

    public ScheduleConnector(Context context, boolean shouldScheduleRate, String recipeId) {
        this.context = context;
        this.shouldScheduleRate = shouldScheduleRate;
        this.recipeId = recipeId;
    }

    public final void bind() {
        context.bindService(new Intent(context, ScheduleService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public final void schedule(Calendar alarmTime, String recipeId, String notifyExtraKey) {
        if (bound) {
            new AlarmRunnable(service, alarmTime, recipeId, notifyExtraKey).run();
        }
    }

    public final void scheduleRateNotification() {
        Random rand = new Random();
        // The delay is 0 to 6 hours plus 0 to 59 minutes; for example draws of 3 and 45 set the
        // alarm 3h45 from now.
        int hour = rand.nextInt(7);
        int minutes = rand.nextInt(60);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, hour);
        calendar.add(Calendar.MINUTE, minutes);

        // The key must equal the extra NotifyService checks for its rate branch.
        this.schedule(calendar, recipeId, "com.priratec.notifications.INTENT_NOTIFY_RATE");
    }

    public final void unbind() {
        if (bound) {
            // A no-op before connecting, as bound is still false then.
            context.unbindService(connection);
            bound = false;
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName className, IBinder binder) {
            service = ((ScheduleService.ScheduleBinder) binder).getService();
            bound = true;

            if (shouldScheduleRate) {
                scheduleRateNotification();
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName className) {
            service = null;
        }
    };
}
