/*
 * A ViewPager with one package-visible pendingPage slot; both constructors only pass through to
 * ViewPager.
 */
package com.mivorio.dev697128.app805934;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    /**
     * A page asked for before the pager could show it; cleared once a page is selected.
     */
    Integer pendingPage;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
