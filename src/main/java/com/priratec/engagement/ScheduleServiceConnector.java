/*
 * Binds to EngagementScheduleService and, once connected, runs AlarmScheduler with the service as
 * its Context. Callers call bind first and unbind when done; the bound flag keeps unbind from
 * releasing the connection twice.
 */
package com.priratec.engagement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ScheduleServiceConnector {
    private boolean bound;
    private Context context;
    private EngagementScheduleService scheduleService;

    public ScheduleServiceConnector(Context context) {
        this.context = context;
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder binder) {
            scheduleService = ((EngagementScheduleService.ScheduleBinder) binder).getService();
            scheduleAlarm();
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            scheduleService = null;
        }
    };

    public final void bind() {
        context.bindService(new Intent(context, EngagementScheduleService.class),
                connection, Context.BIND_AUTO_CREATE);
        // Set as soon as bindService is called, not when the connection arrives.
        bound = true;
    }

    public final void scheduleAlarm() {
        // Until onServiceConnected has run, scheduleService is null, so a direct call has to
        // follow a connection.
        new AlarmScheduler(scheduleService).run();
    }

    public final void unbind() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
    }
}
