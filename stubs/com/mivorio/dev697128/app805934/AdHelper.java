/*
 * Neither loadAd form shows anything: the two-argument one passes a null placement to the
 * three-argument one, whose body is empty.
 */
package com.mivorio.dev697128.app805934;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev697128.app805934.ads.AdPlacement;

/**
 * Stand-in for the ad service, which is not part of this program: it serves no ad and leaves the
 * ad container empty.
 */
public final class AdHelper {
    private AdHelper() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        loadAd(activity, adLayout, null);
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdPlacement placement) {
    }
}
