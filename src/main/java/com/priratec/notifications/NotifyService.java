/*
 * Turns alarm intents into recipe notifications. onCreate registers the reminder and rate
 * channels; onStartCommand picks a branch by boolean extra, looks the recipe up, builds a
 * NotificationCompat.Builder whose tap opens RecipeDetailActivity, and asks Picasso to load the
 * recipe image into a RecipeImageTarget or RateImageTarget. That target posts the notification
 * when the image arrives or fails, through this service's notificationManager and notification
 * fields, so onCreate must have run first. The service stops itself after each command without
 * waiting for the image.
 */
package com.priratec.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.food.recipes.RecipeDetailActivity;
import com.priratec.modelclasses.Recipe;
import com.priratec.utils.AppConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.InputStream;
import java.util.HashSet;

import oklo.AnalyticsLogger;
import oklo.RecipeRepository;

public class NotifyService extends Service {

    private final IBinder binder = new NotifyBinder();

    /**
     * Set once in onCreate; the image targets post through it.
     */
    NotificationManager notificationManager;
    /**
     * Holds the most recently built notification; each image target writes it just before posting.
     */
    Notification notification = null;
    // Picasso holds targets weakly: each image target stays here until its callback has run.
    static final HashSet<Target> imageTargets = new HashSet<>();

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);

        // Channels exist only from Android O on; creating a channel whose id already exists leaves
        // the user's importance and vibration settings unchanged, so repeating this on every
        // onCreate is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.notifications_reminder_channel_name);
            String description = getString(R.string.notifications_reminder_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(getString(R.string.reminder_notification_channel_id), name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            // setLightColor expects an ARGB colour, so the resource is resolved first.
            mChannel.setLightColor(ContextCompat.getColor(this, R.color.ColorPrimary));
            mChannel.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }

            // The variables are reused for a second channel with its own id, name and description
            // but the same importance, light and vibration.
            name = getString(R.string.notifications_rate_channel_name);
            description = getString(R.string.notifications_rate_channel_description);
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            mChannel = new NotificationChannel(getString(R.string.rate_notification_channel_id), name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(ContextCompat.getColor(this, R.color.ColorPrimary));
            mChannel.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    /**
     * From Lollipop the system draws small icons as a white mask of their alpha, so the dedicated
     * notification icon is used there and the launcher icon only on older versions.
     */
    private static int notificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_icon : R.mipmap.ic_launcher;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // These extra keys match the notifyExtraKey strings given to AlarmRunnable; an intent
        // carrying neither skips both branches and returns without calling stopSelf.
        if (intent.getBooleanExtra("com.priratec.notifications.INTENT_NOTIFY", false)) {

            String id = intent.getStringExtra(getString(R.string.recipe_id));

            final long when = System.currentTimeMillis();

            // A null recipe, such as for an unknown id, still reaches stopSelf but posts nothing,
            // since the builder is only created when the recipe exists.
            Recipe recipe = RecipeRepository.getRecipeById(id);

            Intent notificationIntent = new Intent(this, RecipeDetailActivity.class);
            notificationIntent.putExtra(getString(R.string.recipe_id), id);
            notificationIntent.putExtra(getString(R.string.from_notification), true);

            if (recipe != null) {
                notificationIntent.putExtra(getString(R.string.recipe_extra), recipe.getFilename());
                AnalyticsLogger.logNotificationReminderView(recipe.getId(), recipe.getName());
            }

            // The current time, cut to its low 32 bits, is the request code, so each notification
            // gets its own PendingIntent; with flags 0 a shared code would reuse an earlier one
            // and its old extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) when, notificationIntent, 0);

            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            if (recipe != null) {
                final NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(getApplicationContext(), getString(R.string.reminder_notification_channel_id))
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(NotifyService.notificationIcon())
                                .setSound(notificationSound)
                                .setContentText(getString(R.string.recipe_ticker) + recipe.getName())
                                .setTicker(getString(R.string.recipe_ticker) + recipe.getName())
                                .setContentTitle(getString(R.string.recipe_reminder));


                AssetManager assets = getAssets();
                InputStream istr;
                try {
                    // The bundled asset image becomes Picasso's placeholder while the remote image
                    // URL loads. If the asset cannot be opened the outer catch logs it and no
                    // notification is posted.
                    istr = assets.open(recipe.getRecipeImageFilename());
                    Drawable background;
                    try {
                        // A decode failure falls back to the default recipe drawable, so the load
                        // still goes ahead.
                        background = Drawable.createFromStream(istr, null);
                    } catch (Exception e) {
                        background = ContextCompat.getDrawable(this, R.drawable.default_recipe);
                    }
                    istr.close();
                    // Posting happens later in the target's callback, which can run after stopSelf
                    // below; the target keeps its own reference to this service.
                    Picasso.with(this).load(recipe.getImageUrl()).placeholder(background).into(new RecipeImageTarget(this, recipe, builder));
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            this.stopSelf();
        } else if (intent.getBooleanExtra("com.priratec.notifications.INTENT_NOTIFY_RATE", false)) {
            String id = intent.getStringExtra(getString(R.string.recipe_id));

            final long when = System.currentTimeMillis();

            Recipe recipe = RecipeRepository.getRecipeById(id);

            Intent notificationIntent = new Intent(this, RecipeDetailActivity.class);
            notificationIntent.putExtra(getString(R.string.recipe_id), id);
            notificationIntent.putExtra(getString(R.string.from_notification), true);
            notificationIntent.putExtra(getString(R.string.rate_notification), true);

            if (recipe != null) {
                notificationIntent.putExtra(getString(R.string.recipe_extra), recipe.getFilename());
                AnalyticsLogger.logNotificationReminderView(recipe.getId(), recipe.getName());
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) when, notificationIntent, 0);

            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            if (recipe != null) {
                final NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(getApplicationContext(), getString(R.string.rate_notification_channel_id))
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(NotifyService.notificationIcon())
                                .setSound(notificationSound)
                                .setContentText(getString(R.string.recipe_ticker_rate) + recipe.getName())
                                .setTicker(getString(R.string.recipe_ticker_rate) + recipe.getName())
                                .setContentTitle(getString(R.string.recipe_rate));


                AssetManager assets = getAssets();
                InputStream istr;
                try {
                    istr = assets.open(recipe.getRecipeImageFilename());
                    Drawable background;
                    try {
                        background = Drawable.createFromStream(istr, null);
                    } catch (Exception e) {
                        // Here the decode failure is also logged before falling back.
                        background = ContextCompat.getDrawable(AppConfig.context, R.drawable.default_recipe);
                        Crashlytics.logException(e);
                    }
                    istr.close();
                    Picasso.with(this).load(recipe.getImageUrl()).placeholder(background).into(new RateImageTarget(this, recipe, builder));
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }

            this.stopSelf();
        }

        // START_NOT_STICKY: the service is not restarted after being killed, which matches
        // the one-shot stopSelf above.
        return START_NOT_STICKY; //turn off START_STICKY MODE
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * onBind hands out this binder, which carries no methods, so binding only keeps the service
     * alive.
     */
    public final class NotifyBinder extends Binder {
        // No implementation necessary
    }
}
