/*
 * Service that does nothing when started and is sticky; its only behaviour is binding, where
 * ScheduleBinder hands clients the running instance, which ScheduleServiceConnector uses as the
 * Context for scheduling the alarm.
 */
package com.priratec.engagement;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class EngagementScheduleService extends Service {

    private final IBinder binder = new ScheduleBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public final class ScheduleBinder extends Binder {
        // Gives bound clients the running service instance.
        EngagementScheduleService getService() {
            return EngagementScheduleService.this;
        }
    }
}
