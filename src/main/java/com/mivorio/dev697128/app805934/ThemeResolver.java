/*
 * Reads colorPrimary from the context's theme, following references to the final value, and
 * returns its raw data as the colour.
 */
package com.mivorio.dev697128.app805934;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeResolver {
    private ThemeResolver() {
    }

    /**
     * The primary colour of the context's theme.
     */
    public static int resolveColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
