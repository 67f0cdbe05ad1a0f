/*
 * Keeps a static reference to the running application, set in onCreate; until then getInstance
 * returns null.
 */
package com.mivorio.dev697128.app805934;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    /**
     * The running application, for code that has no context of its own.
     */
    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
