package com.priratec.crosspromote;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by URL, kept in memory up to an eighth of the heap; the least recently used go first.
 */
public final class MemoryCache {
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String url, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    public final Bitmap get(String url) {
        return cache.get(url);
    }

    public final void put(String url, Bitmap bitmap) {
        // A failed download gives no bitmap; nothing is kept for it, so the next display retries.
        if (bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    public final void clear() {
        cache.evictAll();
    }
}
