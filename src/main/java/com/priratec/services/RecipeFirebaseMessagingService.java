package com.priratec.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.food.recipes.RecipeDetailActivity;
import com.priratec.modelclasses.Recipe;
import com.priratec.utils.AppConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Random;

import oklo.AnalyticsLogger;
import oklo.RecipeRepository;

public class RecipeFirebaseMessagingService extends FirebaseMessagingService {

    private NotificationManager notificationManager;
    // Picasso holds targets weakly: each image target stays here until its callback has run.
    private static final HashSet<Target> imageTargets = new HashSet<>();

    @Override
    public void onMessageReceived(RemoteMessage message) {

        String recipeId = message.getData().get("recipeId");
        Recipe recipe = RecipeRepository.getRecipeById(recipeId);

        //used as a unique request code for the pending intent.
        long timeInMillis = System.currentTimeMillis();
        Intent intentToOpen = new Intent(this, RecipeDetailActivity.class);
        intentToOpen.putExtra(getString(R.string.recipe_id), recipeId);
        intentToOpen.putExtra(getString(R.string.from_notification), true);

        if (recipe != null) {
            // Only this extra depends on the recipe being found locally; the id is always passed,
            // so the detail screen gets at least the id for an unknown recipe.
            intentToOpen.putExtra(getString(R.string.recipe_extra), recipe.getFilename());
            //log notification received
            AnalyticsLogger.logNotificationReceivedView(recipe.getId(), recipe.getName());
        }

        // The request code is the current time cut to int; two intents with the same code and
        // flags 0 would reuse one PendingIntent and its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) timeInMillis, intentToOpen, 0);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //creating the notification channels
        /**
         * Channels only exist on Android 8.0 (API level 26) and above. When targeting
         API level 26, a notification posted without a channel is not shown.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            //comment notification channel
            CharSequence commentsChannelName = getString(R.string.notifications_comments_channel_name);
            String commentsChannelDescription = getString(R.string.notifications_comments_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // Creating a channel with an existing id does not change importance, so these settings
            // take effect only on first creation.
            NotificationChannel commentsChannel = new NotificationChannel(getString(R.string.comments_notification_channel_id), commentsChannelName, importance);
            commentsChannel.setDescription(commentsChannelDescription);

            //configuring the notification lights to be that of the color of the app
            commentsChannel.enableLights(true);
            commentsChannel.setLightColor(ContextCompat.getColor(this, R.color.ColorPrimary));
            commentsChannel.enableVibration(true);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(commentsChannel);
            }

            //for important notifications like admin
            CharSequence channelName = getString(R.string.notifications_admin_channel_name);
            String channelDescription = getString(R.string.notifications_admin_channel_description);
            importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel adminNotificationsChannel = new NotificationChannel(getString(R.string.default_notification_channel_id), channelName, importance);
            adminNotificationsChannel.setDescription(channelDescription);

            //configuring the notification lights to be that of the color of the app
            adminNotificationsChannel.enableLights(true);
            adminNotificationsChannel.setLightColor(ContextCompat.getColor(this, R.color.ColorPrimary));
            adminNotificationsChannel.enableVibration(true);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(adminNotificationsChannel);
            }
        }

        //random notification id, so it does not override previous notifications.
        int notificationId = new Random().nextInt(60000);


        int smallImageResourceId = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.drawable.notification_icon : R.mipmap.ic_launcher;
        Uri defaultAudioUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The builder always uses the admin channel id; the comments channel is registered but
        // never posted to here.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                getString(R.string.default_notification_channel_id))
                .setSmallIcon(smallImageResourceId)
                .setContentTitle(message.getNotification().getTitle())
                .setContentText(message.getNotification().getBody())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSound(defaultAudioUri);

        // A known recipe's notification is posted from the image callbacks below; an unknown
        // recipe's is posted at once, without a picture.
        if (recipe == null) {
            notificationManager.notify(notificationId, builder.build());
        } else {

            AssetManager am = getAssets();
            String imagePath = recipe.getRecipeImageFilename();
            try {
                // A missing asset throws IOException, which skips the notification entirely.
                InputStream is = am.open(imagePath);
                Drawable drawable;
                try {
                    drawable = Drawable.createFromStream(is, null);
                }catch (Exception ex){
                    Crashlytics.logException(ex);
                    // If the asset cannot be decoded, a bundled default image is used as the
                    // placeholder instead.
                    drawable=ContextCompat.getDrawable(AppConfig.context, R.drawable.default_recipe);
                }
                is.close();
                // The remote image loads asynchronously; both callbacks post with the same id
                // and builder, so only one notification results.
                Picasso.with(this).load(recipe.getImageUrl()).placeholder(drawable).into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        imageTargets.remove(this);
                        try {
                            NotificationCompat.BigPictureStyle notificationStyle = new NotificationCompat.BigPictureStyle()
                                    .bigPicture(bitmap)
                                    .setSummaryText(message.getNotification().getBody())
                                    .setBigContentTitle(message.getNotification().getTitle());

                            builder.setStyle(notificationStyle);
                            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.notify(notificationId, builder.build());
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        imageTargets.remove(this);
                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.notify(notificationId, builder.build());
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        imageTargets.add(this);
                    }
                });
            } catch (IOException ex) {
                Crashlytics.logException(ex);
            }
        }

        String fbToken = getApplicationContext().getSharedPreferences("_", MODE_PRIVATE).getString("fb", "empty");

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is stored under key "fb" in preferences named "_"; onMessageReceived reads it
        // back with "empty" as default.
        SharedPreferences prefs = getSharedPreferences("_", MODE_PRIVATE);
        prefs.edit().putString("fb", token).apply();
    }
}
