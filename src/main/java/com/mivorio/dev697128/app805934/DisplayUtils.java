/*
 * Screen helpers: the adaptive-grid flag is a constant true, and the screen width comes in pixels
 * from the context's display metrics.
 */
package com.mivorio.dev697128.app805934;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * Every grid of this app adapts its columns to the width it is given.
     */
    public static boolean isAdaptiveGrid(Context context) {
        return true;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
