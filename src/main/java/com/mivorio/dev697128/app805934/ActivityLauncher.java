/*
 * Starts the given intent from the given activity as is, adding no flags and making no checks.
 */
package com.mivorio.dev697128.app805934;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
