package com.priratec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.priratec.engagement.EngagementScheduleService;
import com.priratec.notifications.ScheduleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Does for the tests what Android does for the app and Robolectric leaves to the test. */
public final class Host {
    private static StubServer server;

    private Host() {
    }

    /**
     * Starts the server stand-in once for the whole test run and points the app at it; call it
     * before the application starts (from a test class's @BeforeClass).
     */
    public static synchronized String useServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("recipes.server", server.baseUrl());
        return server.baseUrl();
    }

    /** Android creates a bound service and hands its binder to the connection. */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> type : java.util.Arrays.asList(EngagementScheduleService.class, ScheduleService.class)) {
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), service.onBind(intent));
        }
    }

    /** Each test is a new process: drops the Picasso of an earlier test, whose dispatcher no longer runs. */
    public static void newPicasso() throws ReflectiveOperationException {
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** As settle(), letting the clock run 10 seconds: Picasso's retries and replies wait on it. */
    public static void settleImages() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Lets background work (tasks, HTTP calls) finish and runs what it posts to the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
