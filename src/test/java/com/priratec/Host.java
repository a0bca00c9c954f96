package com.priratec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.priratec.engagement.EngagementScheduleService;
import com.priratec.notifications.ScheduleService;
import com.priratec.utils.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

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
        // Robolectric may have created the application (and run AppConfig.init) already.
        AppConfig.init();
        return server.baseUrl();
    }

    /** Android creates a bound service and hands its binder to the connection. */
    public static void bindServices() {
        startProviders();
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> type : java.util.Arrays.asList(EngagementScheduleService.class, ScheduleService.class)) {
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), service.onBind(intent));
        }
    }

    /**
     * Android grants the manifest's normal permissions at install and creates its content providers
     * (the Facebook SDK's start among them) when the app starts.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void startProviders() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK);
        // A new process starts with FileProvider's cache of roots empty; each test has its own dirs.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        try {
            for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                Robolectric.buildContentProvider((Class) Class.forName(p.name)).create(p);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each test is a new process: drops the Picasso of an earlier test, whose dispatcher no longer runs. */
    public static void newPicasso() throws ReflectiveOperationException {
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * Each test is a new process: drops the analytics library's instances of an earlier test, which
     * keep that test's context and storage (the names are those of firebase-analytics 17.0.0).
     */
    public static void newAnalytics() throws ReflectiveOperationException {
        ReflectionHelpers.setStaticField(com.google.firebase.analytics.FirebaseAnalytics.class, "zzabt", null);
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.gms.measurement.internal.zzfj"), "zzoa", null);
    }

    /** As settle(), letting the clock run 10 seconds: Picasso's retries and replies wait on it. */
    public static void settleImages() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Whether a notification's big picture is the one that the app ships for the recipe file name. */
    public static boolean showsPicture(Notification notification, String filename) throws IOException {
        Bitmap shown = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("images/" + filename + ".png")) {
            return shown != null && shown.sameAs(BitmapFactory.decodeStream(in));
        }
    }

    /** A finger taps the row at an adapter position of a (drawer) list. */
    public static void tapRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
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
