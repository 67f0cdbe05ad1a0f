/*
 * Loads one asset photo for one ImageView. doInBackground opens and decodes the asset on a pool
 * thread and puts the drawable in the shared cache whether or not the view still wants it.
 * onPostExecute then runs on the main thread and shows the drawable only if the view's tag still
 * equals this path. Callers set the tag before the task starts.
 */
package com.mivorio.dev697128.app805934;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a photo from the assets off the main thread into the cache, and shows it on the view while
 * the view's tag still names its path.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;
    private final ImageCache imageCache;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        // The cache is taken from the view's application context, so it is the same shared
        // instance the caller asked.
        this.imageCache = ImageCache.getInstance(imageView.getContext());
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        InputStream in = null;
        try {
            in = imageView.getContext().getAssets().open(path);
            // BitmapFactory.decodeStream returns null for data it can't decode, which gives a
            // drawable with no bitmap; that entry is still cached and shown.
            BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), BitmapFactory.decodeStream(in));
            imageCache.put(path, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing or unreadable asset caches nothing and leaves the view untouched, since
            // onPostExecute ignores null.
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                // the photo is already read
            }
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // A cleared tag marks the view as filled, and any later task for the same path then
            // leaves the view alone.
            imageView.setTag(null);
        }
    }
}
