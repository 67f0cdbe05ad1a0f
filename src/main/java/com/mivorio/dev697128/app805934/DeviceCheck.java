/*
 * Tells whether the device can't take a wallpaper: below API 23 the answer is always false, and
 * from API 23 on it asks the wallpaper manager of the running application.
 */
package com.mivorio.dev697128.app805934;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceCheck {
    private DeviceCheck() {
    }

    /**
     * True on a device that has no wallpaper to set, such as some TVs and watches (known from API 23).
     */
    public static boolean isWallpaperUnsupported() {
        // The && stops early below API 23, so isWallpaperSupported is only called where it exists.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported();
    }
}
