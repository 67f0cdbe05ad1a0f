/*
 * Device switches for setting a wallpaper. Both checks are a constant false, so callers take the
 * direct path. runFallback opens a chooser over the apps that handle ACTION_SET_WALLPAPER, titled
 * from a string resource.
 */
package com.mivorio.dev697128.app805934;

import android.app.Activity;
import android.content.Intent;

/**
 * Device-dependent steps of setting a wallpaper.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * Whether builds before API 9 must go through the "Set as" chooser; none that this app knows does.
     */
    public static boolean isChooserRequired() {
        return false;
    }

    /**
     * Whether this device asks for the system's wallpaper picker when no app takes the photo; none that
     * this app knows does, so the photo is set directly.
     */
    public static boolean hasFallback() {
        return false;
    }

    public static void runFallback(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
