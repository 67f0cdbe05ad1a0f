/*
 * Keeps decoded asset photos in one shared LRU map keyed by asset path and bounded in bytes. A hit
 * in getDrawable answers at once. A miss starts the caller's ImageLoadTask, which later stores its
 * result through put.
 */
package com.mivorio.dev697128.app805934;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's photos in memory, by asset path.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache(Context context) {
        this.context = context;
        // An eighth of the memory the app may take, counted in bytes.
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // A bitmap counts its byte size, so a 100 by 100 bitmap at 4 bytes per pixel
                // counts 40000. A drawable without a bitmap counts 1, so every entry still takes
                // room.
                return drawable.getBitmap() == null ? 1 : drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Contexts are compared by identity, so a new application object, as each Robolectric test
        // gets, replaces the cache and drops its entries.
        if (instance == null || instance.context != application) {
            instance = new ImageCache(application);
        }
        return instance;
    }

    /**
     * The cached drawable of the path, or null after starting the task that loads it.
     */
    public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // Each miss executes the task it was given, even if a load of the same path is already
            // running. An AsyncTask runs only once, so every call needs a fresh task.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
