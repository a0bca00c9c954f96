/*
 * Builds the home screen once with the host's services bound, then dumps it to standard output and
 * to an image. print walks the view tree depth first and writes each visible, non-empty text. A
 * dialog that is showing has its own window outside the activity's decor view, so it is printed
 * separately. The decor view is then drawn into a bitmap and saved as PNG.
 */
package com.priratec.food.recipes;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priratec.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the server stand-in, launches the manifest's launcher activity
 * under Robolectric (the host), prints the texts on screen and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @BeforeClass
    public static void useServer() {
        Host.useServer();
    }

    @Test
    public void start() throws Exception {
        Host.bindServices();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        // Bitmap.createBitmap throws on a zero width or height, so an unmeasured screen still
        // yields a 1x1 image.
        Bitmap shot = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // Drawing produces real pixels because the class runs in native graphics mode.
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // directory does not exist yet.
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // Returning here skips the whole subtree, since the children of a hidden group are not
        // shown either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
