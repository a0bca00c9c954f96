/*
 * Runs as a started service that posts a recipe suggestion notification when its start intent
 * carries the notify extra and the notification preference is on. onCreate gets the notification
 * manager and, on Android 8 and later, creates the channel. onStartCommand picks a random recipe
 * from RecipeRepository, builds a big-picture notification whose tap opens RecipeDetailActivity
 * for that recipe, posts it, then stops the service. The binder returned from onBind exposes no
 * methods.
 */
package com.priratec.engagement;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.priratec.arabicfoodrecipes.R;
import com.priratec.food.recipes.RecipeDetailActivity;
import com.priratec.modelclasses.Recipe;

import oklo.AnalyticsLogger;
import oklo.RecipeAdapter;
import oklo.RecipeRepository;

public class EngagementNotifyService extends Service {
    private final IBinder binder = new NotifyBinder();
    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8 and later drop a notification with no channel, so the suggestions get their own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.engagement_notification_channel_id),
                    getString(R.string.notifications_engagement_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getString(R.string.notifications_engagement_channel_description));
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The preference is read on each start and defaults to on, so an alarm that still fires
        // while it is off posts nothing.
        boolean isNotifyOn = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean(getString(R.string.pref_notify), true);

        if (intent.getBooleanExtra("com.priratec.engagement.INTENT_NOTIFY", false) && isNotifyOn) {
            long when = System.currentTimeMillis();
            Context context = getApplicationContext();
            Notification notification = null;
            // With no recipe in the repository, nothing is built or posted.
            Recipe recipe = RecipeRepository.getRandomRecipe();

            // The from_notification flag is set in every case; recipe id and file name are added
            // only when a recipe was found.
            Intent notificationIntent = new Intent(EngagementNotifyService.this, RecipeDetailActivity.class);
            notificationIntent.putExtra(getString(R.string.from_notification), true);
            if (recipe != null) {
                notificationIntent.putExtra(getString(R.string.recipe_id), recipe.getId());
                notificationIntent.putExtra(getString(R.string.recipe_extra), recipe.getFilename());
                AnalyticsLogger.logNotificationEngagementView(recipe.getId(), recipe.getName());
            }
            // The current time, truncated to int, is the request code, so each run gets its own
            // PendingIntent rather than reusing an earlier one with its old extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(EngagementNotifyService.this, (int) when,
                    notificationIntent, 0);

            Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (recipe != null) {
                Notification.Builder builder = new Notification.Builder(context)
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(getNotificationIcon())
                        .setSound(notificationUri)
                        .setContentText(getString(R.string.recipe_engagement_ticker) + recipe.getName())
                        .setTicker(getString(R.string.recipe_engagement_ticker) + recipe.getName())
                        .setContentTitle(getString(R.string.recipe_engagement));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId(getString(R.string.engagement_notification_channel_id));
                }

                // The recipe image is loaded through RecipeAdapter for the expanded view; the
                // summary and the big title both embed the recipe name.
                Bitmap bitmap = RecipeAdapter.loadBitmap(context, recipe.getRecipeImageFilename());
                Notification.BigPictureStyle style = new Notification.BigPictureStyle()
                        .bigPicture(bitmap).setSummaryText("Lets make: " + recipe.getName() + ". Read the recipe now.")
                        .setBigContentTitle(getString(R.string.recipe_engagement) + " for " + recipe.getName());
                builder.setStyle(style);
                notification = builder.build();

                // Auto-cancel removes the notification once tapped; the fixed id 2 means a newer
                // suggestion replaces one still on screen.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notificationManager.notify(2, notification);
            }
            // Stops the service whether or not a recipe was found.
            stopSelf();
        }
        // Not sticky: after being killed the service is not restarted with a null intent, so
        // intent above comes from a real start call.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static int getNotificationIcon() {
        // Android 5.0 and later get the dedicated notification_icon, earlier versions the launcher
        // icon.
        boolean whiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return (whiteIcon) ? R.drawable.notification_icon : R.mipmap.ic_launcher;
    }

    public final class NotifyBinder extends Binder {
    }
}
