/*
 * Loads images for ImageViews in the background and shows them on the UI thread. displayImage
 * records which URL each view wants, then shows either a bitmap from memory or the placeholder. In
 * the placeholder case it also queues a PhotosLoader on a five-thread pool. The loader decodes the
 * cache file, or downloads into it, puts the result in memory and posts a BitmapDisplayer to the
 * view's activity. Each step first checks the view-to-URL map, so a view that has since been given
 * another URL is left alone.
 */
package com.priratec.crosspromote;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
    MemoryCache memoryCache = new MemoryCache();
    /**
     * Weak keys let discarded views be collected. The map is synchronized because pool threads
     * read it while the UI thread writes it.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ImageFileCache fileCache;
    ExecutorService executor;
    final int stubImageRes = ResourceIds.DrawableIds.placeholderImage;

    public ImageLoader(Context context) {
        fileCache = new ImageFileCache(context);
        // At most five images load at once; further requests wait in the executor's queue.
        executor = Executors.newFixedThreadPool(5);
    }

    public final void displayImage(String url, ImageView imageView) {
        // Recorded first, so any load already queued for this view sees the newer URL and drops
        // its result.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            PhotoToLoad photoToLoad = new PhotoToLoad(url, imageView);
            executor.submit(new PhotosLoader(photoToLoad));
            // The placeholder is set right after submitting; the displayer replaces it later
            // unless the view has moved on to another URL.
            imageView.setImageResource(stubImageRes);
        }
    }

    private Bitmap getBitmap(String url) {
        File f = fileCache.getFile(url);

        // A cached file is decoded first. A missing file or one that will not decode gives null,
        // and the code falls through to the download.
        Bitmap bitmap = decodeFile(f);
        if (bitmap != null) {
            return bitmap;
        }

        try {
            URL imageUrl = new URL(url);
            // The connection is wrapped by Firebase Performance to record network metrics.
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(imageUrl.openConnection());
            // Connecting and reading each time out after 30 seconds, and a timeout ends in the
            // catch below.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            // The download is written straight into the cache file, and the bitmap is then decoded
            // from that file.
            OutputStream os = new FileOutputStream(f);
            try {
                StreamUtils.copyStream(is, os);
            } finally {
                // Both streams are closed and the connection is ended whether or not the copy
                // worked.
                os.close();
                is.close();
                conn.disconnect();
            }
            return decodeFile(f);
        } catch (Throwable ex) {
            ex.printStackTrace();
            // A download that broke off leaves no partial cache file, so the next lookup downloads
            // again.
            f.delete();
            // An OutOfMemoryError also clears the memory cache before the method gives up.
            if (ex instanceof OutOfMemoryError)
                memoryCache.clear();
            // The null reaches the displayer, which then shows the placeholder.
            return null;
        }
    }

    private static Bitmap decodeFile(File f) {
        // Decodes the whole file at full size with default options; an IOException, such as a
        // missing file, gives null.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            FileInputStream stream1 = new FileInputStream(f);
            BitmapFactory.decodeStream(stream1, null, options);
            stream1.close();
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            FileInputStream stream2 = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, options2);
            stream2.close();
            return bitmap;
        } catch (IOException e) {
        }
        return null;
    }

    //Task for the queue
    private final class PhotoToLoad {
        public String url;
        public ImageView imageView;

        public PhotoToLoad(String u, ImageView i) {
            url = u;
            imageView = i;
        }
    }

    final class PhotosLoader implements Runnable {
        PhotoToLoad photoToLoad;

        PhotosLoader(PhotoToLoad photoToLoad) {
            this.photoToLoad = photoToLoad;
        }

        public final void run() {
            // Skips all work if the view already wants another URL.
            if (isImageViewReused(photoToLoad))
                return;
            Bitmap bmp = getBitmap(photoToLoad.url);
            // The result goes into the memory cache even when it is null.
            memoryCache.put(photoToLoad.url, bmp);
            // Checked again because the download may take long enough for the row to be bound to
            // another URL.
            if (isImageViewReused(photoToLoad))
                return;
            BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
            // The cast needs the view to have been inflated from an Activity context.
            Activity activity = (Activity) photoToLoad.imageView.getContext();
            activity.runOnUiThread(bd);
        }
    }

    /**
     * True when no URL is recorded for the view or its latest request is for another URL. A view
     * asked for A and then B makes the loader for A stop.
     */
    final boolean isImageViewReused(PhotoToLoad photoToLoad) {
        String tag = imageViews.get(photoToLoad.imageView);
        return tag == null || !tag.equals(photoToLoad.url);
    }

    final class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        PhotoToLoad photoToLoad;

        public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
            bitmap = b;
            photoToLoad = p;
        }

        /**
         * Runs on the UI thread, so the last check and the view update cannot interleave with
         * displayImage.
         */
        public final void run() {
            if (isImageViewReused(photoToLoad))
                return;
            if (bitmap != null)
                photoToLoad.imageView.setImageBitmap(bitmap);
            else
                photoToLoad.imageView.setImageResource(stubImageRes);
        }
    }
}
