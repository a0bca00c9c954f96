/*
 * Maps an image URL to a file in a cache directory. The directory is on external storage when that
 * is mounted and is the app's cache directory otherwise, and it is created if missing.
 */
package com.priratec.crosspromote;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class ImageFileCache {
    private File cacheDirectory;

    public ImageFileCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalStorage = Environment.getExternalStorageDirectory();
            cacheDirectory = new File(externalStorage, ".Images_cache");
        } else {
            cacheDirectory = context.getCacheDir();
        }
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
    }

    public final File getFile(String url) {
        // The name is the URL's hashCode in decimal, so it may start with a minus sign, and two
        // URLs with equal hashes share one file.
        String filename = String.valueOf(url.hashCode());
        return new File(cacheDirectory, filename);
    }
}
