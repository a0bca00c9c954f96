/*
 * Bound service whose binder returns the running instance; ScheduleConnector uses that instance as
 * the Context for scheduling alarms.
 */
package com.priratec.notifications;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class ScheduleService extends Service {

    private final IBinder binder = new ScheduleBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No start work here; START_STICKY only affects restarts when the service was started.
        return START_STICKY;
    }

    public final class ScheduleBinder extends Binder {
        // Gives bound clients the running service
        ScheduleService getService() {
            return ScheduleService.this;
        }
    }
}
