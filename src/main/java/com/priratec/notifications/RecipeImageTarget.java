/*
 * Picasso target that posts a recipe reminder once the image load ends, with the loaded image as a
 * big picture or, on failure, as plain text. It shares NotifyService's notification and
 * notificationManager fields and its imageTargets set, which holds it between onPrepareLoad and
 * the final callback.
 */
package com.priratec.notifications;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.priratec.arabicfoodrecipes.R;
import com.priratec.modelclasses.Recipe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Random;

final class RecipeImageTarget implements Target {

    final Recipe recipe;
    final NotificationCompat.Builder builder;
    final NotifyService service;

    RecipeImageTarget(NotifyService service, Recipe recipe, NotificationCompat.Builder builder) {
        this.service = service;
        this.recipe = recipe;
        this.builder = builder;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        NotifyService.imageTargets.remove(this);
        try {
            NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .setSummaryText("Lets make: " + recipe.getName() + ". Read the recipe now.")
                    .setBigContentTitle(service.getString(R.string.recipe_reminder) + " for " + recipe.getName());

            builder.setStyle(bigStyle);

            service.notification = builder.build();
            service.notification.flags |= Notification.FLAG_AUTO_CANCEL;
            service.notification.flags |= Notification.FLAG_SHOW_LIGHTS;

            Random notificationIdGenerator = new Random();
            // Random id in 0 to 59999: earlier reminders stay visible unless the same id is drawn
            // again.
            int id = notificationIdGenerator.nextInt(60000);

            service.notificationManager.notify(id, service.notification);
        } catch (Exception e) {
            // A failure while building or posting is logged both remotely and to logcat, and then
            // no reminder appears.
            Crashlytics.logException(e);
            Log.e("service", "crash", e);
        }

    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        NotifyService.imageTargets.add(this);
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
        NotifyService.imageTargets.remove(this);
        // Fallback: the builder keeps its title, texts and tap intent, so the reminder is posted
        // without a picture.
        service.notification = builder.build();
        service.notification.flags |= Notification.FLAG_AUTO_CANCEL;
        service.notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        Random notificationIdGenerator = new Random();
        int id = notificationIdGenerator.nextInt(60000);

        service.notificationManager.notify(id, service.notification);
    }

}
