/*
 * Picasso target that posts the rate prompt for one recipe once the image load ends. It holds the
 * builder prepared by NotifyService and writes the built notification into that service's shared
 * field before posting through its notificationManager.
 */
package com.priratec.notifications;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.priratec.modelclasses.Recipe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Random;

final class RateImageTarget implements Target {

    final Recipe recipe;
    final NotificationCompat.Builder builder;
    final NotifyService service;

    RateImageTarget(NotifyService service, Recipe recipe, NotificationCompat.Builder builder) {
        this.service = service;
        this.recipe = recipe;
        this.builder = builder;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Dropping the entry first releases the strong reference; removing a target that was never
        // added just returns false.
        NotifyService.imageTargets.remove(this);
        try {
            NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .setSummaryText("How was " + recipe.getName() + " recipe? Rate this recipe now and let other people know what you liked about the recipe. :)")
                    .setBigContentTitle("How was " + recipe.getName() + "?");

            builder.setStyle(bigStyle);

            service.notification = builder.build();
            // Auto-cancel removes the notification when the user taps it; the light flag requests
            // the LED on devices that honour it.
            service.notification.flags |= Notification.FLAG_AUTO_CANCEL;
            service.notification.flags |= Notification.FLAG_SHOW_LIGHTS;

            Random notificationIdGenerator = new Random();
            // Ids fall in 0 to 59999, so a new notification replaces an earlier one only when two
            // draws coincide.
            int id = notificationIdGenerator.nextInt(60000);

            service.notificationManager.notify(id, service.notification);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        NotifyService.imageTargets.add(this);
    }

    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
        // Without an image the same builder is posted without the big-picture style, so the prompt
        // still appears; exceptions here are not caught.
        NotifyService.imageTargets.remove(this);
        service.notification = builder.build();
        service.notification.flags |= Notification.FLAG_AUTO_CANCEL;
        service.notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        Random notificationIdGenerator = new Random();
        int id = notificationIdGenerator.nextInt(60000);

        service.notificationManager.notify(id, service.notification);
    }

}
